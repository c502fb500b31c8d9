/*
 * Reports whether the device has an active network connection, as seen by the system
 * ConnectivityManager.
 */
package com.mivirel.events.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // False when no network is active or the active one is not yet connected, e.g. still
        // connecting.
        return info != null && info.isConnected();
    }
}
