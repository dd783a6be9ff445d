/*
 * Declares a shared exit-callback slot and the supported login types; AppConfig2 defaults to
 * phone-number login.
 */
package com.hd.rectificationlib.config;

public class RectificationConfig {
    public interface OnExitListener {
        void onExit();
    }

    public static RectificationConfig.OnExitListener exitListener;

    public enum LoginType {
        WE_CHAT,
        PHONE_NUMBER,
        QQ
    }
}
