package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the portal server that Constants names: it serves the entries in a folder that its
 * user fills. A POST to /app/NAME answers the JSON array in NAME.json; a GET answers the file at
 * that path (images, files); anything else is 404. It listens on 127.0.0.1; the app reaches it
 * through the JVM's http.proxyHost and http.proxyPort.
 */
public class PortalStub {
    private final Path folder;
    private final HttpServer server;

    public PortalStub(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        Path file = null;
        if (exchange.getRequestMethod().equals("POST") && path.startsWith("/app/")) {
            file = folder.resolve(path.substring("/app/".length()) + ".json");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (exchange.getRequestMethod().equals("GET")) {
            file = folder.resolve(path.substring(1));
        }
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
