/*
 * Sends the app's custom Firebase Analytics events through one shared instance. A caller gets it
 * from getInstance, calls init with the Application and a version string, then calls any log
 * method. Each log method builds a Bundle of parameters, adds the stored version under hd_version,
 * and logs it under a fixed event name on the FirebaseAnalytics instance for that Application.
 */
package com.solnero.firebaselib;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtils {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static FirebaseAnalyticsUtils instance;
    private FirebaseAnalyticsUtils(){}
    private Application application;
    private String version;
    public static FirebaseAnalyticsUtils getInstance(){
        if(instance==null){
            synchronized (FirebaseAnalyticsUtils.class){
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if(instance==null){
                    instance = new FirebaseAnalyticsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any log method, since application and version stay null until then; a later
     * call replaces both for all later events.
     */
    public void init(Application application,String version){
        this.application=application;
        this.version=version;
    }

    public void logClickEvent(String title,String type,String name){
        Bundle params = new Bundle();
        params.putString("hd_title", title);
        params.putString("hd_click_type", type);
        params.putString("hd_name", name);
        params.putString("hd_version", version);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        mFirebaseAnalytics.logEvent("HdEventClick", params);
    }

    public void logPaymentEvent(String hdSku, String hdCashierName, String hdCashierTitle, boolean success){
        Bundle params = new Bundle();
        params.putString("hd_sku", hdSku);
        params.putString("hd_cashier_name", hdCashierName);
        params.putString("hd_cashier_title", hdCashierTitle);
        params.putString("hd_version",version);
        // The one boolean parameter among these events; every other value is a string.
        params.putBoolean("success", success);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        mFirebaseAnalytics.logEvent("HdEventPayment", params);
    }

    public void logCashierEvent(String hdCashierName, String hdCashierTitle){
        Bundle params = new Bundle();
        params.putString("hd_cashier_name", hdCashierName);
        params.putString("hd_cashier_title", hdCashierTitle);
        params.putString("hd_version",version);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        mFirebaseAnalytics.logEvent("HdEventCashier", params);
    }

    public void logViewEvent(String name){
        // Also writes the view name to Logcat at error level before sending it as hd_title.
        Log.e("FirebaseAnalyticsUtils",name);
        Bundle params = new Bundle();
        params.putString("hd_title", name);
        params.putString("hd_version",version);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        mFirebaseAnalytics.logEvent("HdEventView", params);
    }
}
