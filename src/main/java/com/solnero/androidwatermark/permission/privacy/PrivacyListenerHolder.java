/*
 * Holds one static, process-wide AgreeCallback that any code may set, replace or read.
 */
package com.solnero.androidwatermark.permission.privacy;

public class PrivacyListenerHolder {
    public static AgreeCallback listener;

    public interface AgreeCallback {
        void onAgree();
    }
}
