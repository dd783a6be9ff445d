/*
 * Reports whether the active network is connected, using MyApplication.context. Returns false when
 * there is no ConnectivityManager or no active network.
 */
package com.solnero.androidwatermark.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnero.androidwatermark.MyApplication;

/* Whether a network connection is up. */
public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
