/*
 * Reports whether the device is online by asking ConnectivityManager for its active network; when
 * there is no active network, the getActiveNetworkInfo call gives null, and that counts as
 * offline.
 */
package com.zenvatra.a.nestedtab.Data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check the list fragments make before they fetch.
 */
public class NetworkUtility {

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
