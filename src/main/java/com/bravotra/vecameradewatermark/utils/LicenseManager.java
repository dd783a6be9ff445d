package com.bravotra.vecameradewatermark.utils;

import android.content.Context;

import com.alvaza.AlvaZa;

/** Recorder licence check: passes only when the engine accepted the app key. */
public class LicenseManager {
    public static void verify(String appKey, Context context) throws Exception {
        if (!AlvaZa.checkAppKey(context)) {
            throw new Exception("VECamera licence refused for key " + appKey);
        }
    }
}
