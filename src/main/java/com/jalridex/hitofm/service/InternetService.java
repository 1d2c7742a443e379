/*
 * Answers a yes/no connectivity check; the ConnectivityManager comes from the application context
 * once, in the constructor, and is asked again on each call.
 */
package com.jalridex.hitofm.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetService {
    private final ConnectivityManager connectivityManager;

    public InternetService(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True while a network is connected.
     */
    public boolean isInternetConnection() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which reads as offline.
        return info != null && info.isConnected();
    }
}
