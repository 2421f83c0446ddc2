/*
 * Runs the whole app under Robolectric against a local HTTP stub. Each test writes JSON arrays
 * into a temporary folder, launches MainActivity, moves the ViewPager to a page and polls until
 * that page's list shows the expected rows. Network replies and image loads arrive on background
 * threads. For that reason the helpers sleep in real time and also advance the paused main looper.
 * The proxy properties must be set before launch, and data files may be rewritten after setup
 * because the stub rereads them on every request.
 */
package com.zenvatra.a.nestedtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.volley.NetworkDispatcher;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalStub;

/**
 * The app as MainActivity joins it, against the stub portal reached through the proxy settings.
 * Running this class is also how the app starts here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Every entry uses this address for its image. The proxy sends the request to the stub, which
     * answers GET /img.png with the PNG written in setup.
     */
    private static final String IMAGE = "http://portal.example/img.png";

    /**
     * JUnit creates this folder before each test and deletes it afterwards; it is the folder the
     * stub serves from.
     */
    @Rule
    public TemporaryFolder entries = new TemporaryFolder();
    private PortalStub portal;

    /**
     * Gives each of the four endpoints two well-formed entries. Tests that need other data
     * overwrite these files before they launch.
     */
    @Before
    public void startPortal() throws Exception {
        serve("fetch_news", entry("news", 1), entry("news", 2));
        serve("fetch_gr", entry("gr", 1), entry("gr", 2));
        serve("fetch_letter_details", entry("letter_details", 1), entry("letter_details", 2));
        serve("fetch_exam_details", entry("exam", 1), entry("exam", 2));
        // A real 4x4 PNG, so that Picasso can decode it and the image checks find a drawable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", entries.newFile("img.png"));
        portal = new PortalStub(entries.getRoot().toPath());
        // Port 0 in the stub means the OS chose the port, so it has to be read back here. HTTP
        // traffic from the app to any host then goes to the stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Position 4 is reached only through the adapter's default branch, and the count of 5 holds
     * only while tab_titles has exactly five entries.
     */
    @Test
    public void startShowsTheFiveListsAsTitledTabs() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.pager);
        List<Class<?>> pages = Arrays.asList(frgamentall.class, GR_list.class, GR_list_New.class,
                LetterDetail.class, ExamDetails.class);
        List<String> titles = Arrays.asList("News", "GR", "GR Files", "Letters", "Exams");
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(pages.get(i), page(main, i).getClass());
            assertEquals(titles.get(i), pager.getAdapter().getPageTitle(i).toString());
        }
    }

    @Test
    public void newsListShowsTheServedRowsAndFetchesTheirImages() {
        // Rows appear first; the image comes later from Picasso, so the test polls for it
        // separately.
        RecyclerView news = listShows(page(launch(), 0), "news", 2);
        waitFor(() -> ((ImageView) news.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void grListShowsTheServedRows() {
        listShows(page(launch(), 1), "gr", 2);
    }

    @Test
    public void grListWithFilesShowsTheServedRowsThatCarryTheirFiles() {
        // Only the page at position 2 passes the file extra; tapping the second row must carry
        // gr2.pdf, the address built for entry 2.
        MainActivity main = launch();
        listShows(page(main, 2), "gr", 2).getChildAt(1).performClick();
        assertEquals("http://portal.example/gr2.pdf", shadowOf(main).getNextStartedActivity().getStringExtra("news_file"));
    }

    @Test
    public void refetchesReuseEachListsQueueAndDestroyStopsIt() {
        // Counted before launch so that the final wait can require every dispatcher thread started
        // by the activity to be gone.
        long before = dispatchers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Pages 2 and 4 are visited only so that their fragments exist and start fetching; their
        // rows are not awaited.
        page(main, 2);
        page(main, 4);
        listShows(page(main, 0), "news", 2);
        long live = dispatchers();
        controller.pause().resume();
        page(main, 4);
        listShows(page(main, 1), "gr", 2);
        // Pause, resume and revisiting pages trigger fetches again, yet the live dispatcher count
        // stays the same, so those fetches reuse the existing queues.
        assertEquals(live, dispatchers());
        controller.pause().stop().destroy();
        // Threads end asynchronously after destroy, so the count is polled rather than checked
        // once.
        waitFor(() -> dispatchers() == before);
    }

    @Test
    public void letterListShowsTheServedRows() {
        listShows(page(launch(), 3), "letter_details", 2);
    }

    @Test
    public void examListShowsTheServedRows() {
        listShows(page(launch(), 4), "exam", 2);
    }

    @Test
    public void rowTapOpensTheDetailAndBackShowsTheTabsAgain() {
        MainActivity main = launch();
        listShows(page(main, 0), "news", 2).getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(News_Detail.class.getName(), started.getComponent().getClassName());
        assertEquals("news heading 2", started.getStringExtra("news_heading"));
        assertEquals("news desc 2", started.getStringExtra("news_desc"));
        assertEquals(IMAGE, started.getStringExtra("news_image"));
        assertEquals("http://portal.example/news2.pdf", started.getStringExtra("news_file"));
        // The list activity finishes itself on a row tap, which is why News_Detail has to start it
        // again on Back.
        assertTrue(main.isFinishing());

        News_Detail detail = Robolectric.buildActivity(News_Detail.class, started).setup().get();
        assertEquals("news heading 2", text(detail.getWindow().getDecorView(), R.id.Heading));
        assertEquals("news desc 2", text(detail.getWindow().getDecorView(), R.id.Details));
        // getUrls is non-empty only because the layout turns the text into a link.
        assertEquals("http://portal.example/news2.pdf",
                ((TextView) detail.findViewById(R.id.file)).getUrls()[0].getURL());
        waitFor(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);

        detail.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void grRowTapOpensItsOwnEntryWhileTheLetterListIsLoaded() {
        MainActivity main = launch();
        RecyclerView gr = listShows(page(main, 1), "gr", 2);
        // After moving to position 2, the pager also keeps its neighbour at position 3, so
        // fragment() finds it without selecting it.
        page(main, 2);
        listShows(fragment(main, 3), "letter_details", 2);
        // The GR rows were loaded before the letter list; tapping one must still open the GR
        // entry, without the file extra that GR_list leaves out.
        gr.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("gr heading 1", started.getStringExtra("news_heading"));
        assertEquals("gr desc 1", started.getStringExtra("news_desc"));
        assertFalse(started.hasExtra("news_file"));
    }

    @Test
    public void shareIconStartsAChooserForTheHeadingAndDescription() {
        MainActivity main = launch();
        listShows(page(main, 0), "news", 2).getChildAt(0).findViewById(R.id.Share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("news heading 1", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Example of the expected format: heading, a newline, a space, then the description.
        assertEquals("news heading 1\n news desc 1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void suggestionsButtonOpensTheDialogThatKeepsTenCharacters() {
        MainActivity main = launch();
        page(main, 1).getView().findViewById(R.id.suggestions).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.msg), shadowOf(dialog).getMessage().toString());
        EditText input = (EditText) shadowOf(dialog).getView();
        // Twelve characters go in and only the first ten remain, so the input field carries a
        // length limit of 10.
        input.setText("abcdefghijkl");
        assertEquals("abcdefghij", input.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dismissal runs through the main looper, so the dialog reports as closed only after an
        // idle.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineListsShowTheNoticeAndGetNoAdapter() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtility.isConnected false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = launch();
        for (int position : new int[] {1, 3, 4}) {
            View view = page(main, position).getView();
            // Waits long enough that a fetch would have answered, so a null adapter shows that
            // none was started.
            idleFor(500);
            assertEquals(View.VISIBLE, view.findViewById(R.id.txt_no_internet).getVisibility());
            assertNull(((RecyclerView) view.findViewById(R.id.item)).getAdapter());
        }
    }

    @Test
    public void badAnswersLeaveTheListsWithoutCrashing() throws Exception {
        // The middle object lacks every key but one. The test expects a single row, so entry 3
        // after the broken object is not shown either.
        serve("fetch_news", entry("news", 1), "{\"news_heading\": \"no other keys\"}", entry("news", 3));
        // An object instead of an array; the exam list still gets an adapter, but with zero items.
        Files.writeString(entries.getRoot().toPath().resolve("fetch_exam_details.json"), "{\"exam\": []}");
        // With the file gone, the stub answers 404.
        Files.delete(entries.getRoot().toPath().resolve("fetch_letter_details.json"));
        MainActivity main = launch();

        listShows(page(main, 0), "news", 1);

        View letters = page(main, 3).getView();
        idleFor(1000);
        assertNull(((RecyclerView) letters.findViewById(R.id.item)).getAdapter());
        // A failed fetch must not be reported as offline; the notice stays hidden.
        assertEquals(View.GONE, letters.findViewById(R.id.txt_no_internet).getVisibility());

        RecyclerView exams = page(main, 4).getView().findViewById(R.id.item);
        waitFor(() -> exams.getAdapter() != null);
        assertEquals(0, exams.getAdapter().getItemCount());
    }

    private static MainActivity launch() {
        // setup() drives the activity through create, start, resume and visible, so the pager has
        // laid out its first pages.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment page(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position, false);
        // Committing the adapter's fragment transaction needs the main looper to run; without idle
        // the fragment may not exist yet.
        idle();
        return fragment(main, position);
    }

    private static Fragment fragment(MainActivity main, int position) {
        // FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>, which
        // is the only way to find it from outside.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Waits until the fragment's list shows the first count entries served under prefix, in order. */
    private static RecyclerView listShows(Fragment fragment, String prefix, int count) {
        View view = fragment.getView();
        // The news fragment's root view is itself the RecyclerView, while the other fragments hold
        // one with the id item.
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.item);
        List<String> expected = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            // For example, prefix gr and count 2 expect "gr heading 1 | gr desc 1" followed by "gr
            // heading 2 | gr desc 2".
            expected.add(prefix + " heading " + n + " | " + prefix + " desc " + n);
        }
        waitFor(() -> rows(list).equals(expected));
        View label = view.findViewById(R.id.txt_no_internet);
        // Only layouts that include the offline notice are checked; when rows show, the notice
        // must be hidden.
        if (label != null) {
            assertEquals(View.GONE, label.getVisibility());
        }
        return list;
    }

    private static List<String> rows(RecyclerView list) {
        // Reads only the child views the RecyclerView has laid out, so extra rows or rows in the
        // wrong order fail the equality check.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.Heading) + " | " + text(list.getChildAt(i), R.id.Details));
        }
        return rows;
    }

    private static long dispatchers() {
        // Counts every live Volley dispatcher thread in the JVM, standing for the number of
        // request queues still running.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void serve(String name, String... objects) throws Exception {
        // For example, serve("fetch_gr", a, b) writes "[a,b]" to fetch_gr.json, which the stub
        // returns for POST /app/fetch_gr.
        Files.writeString(entries.getRoot().toPath().resolve(name + ".json"), "[" + String.join(",", objects) + "]");
    }

    private static String entry(String prefix, int n) {
        // For example, entry("gr", 2) gives gr_heading "gr heading 2", gr_desc "gr desc 2",
        // gr_image IMAGE and gr_file ".../gr2.pdf"; %1$s reuses the prefix for every key.
        return String.format("{\"%1$s_heading\": \"%1$s heading %2$d\", \"%1$s_desc\": \"%1$s desc %2$d\","
                + " \"%1$s_image\": \"%3$s\", \"%1$s_file\": \"http://portal.example/%1$s%2$d.pdf\"}", prefix, n, IMAGE);
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, so about 10 seconds, stopping early once the condition
        // holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleFor(20);
        }
        // The condition is checked once more, so a success in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idleFor(long millis) {
        // Works in 20 ms steps, so 500 gives 25 rounds, and a value that is not a multiple of 20
        // rounds up.
        for (long waited = 0; waited < millis; waited += 20) {
            try {
                // Real sleep lets the network and image threads progress; the looper step then
                // runs the results they post, together with delayed main-thread tasks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void idle() {
        // Runs only tasks that are due now and does not move the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
