package com.bravotra.watermark;

import android.content.Context;
import android.util.Log;

import com.bravotra.watermark.util.MediaUtils;
import com.alvaza.AlvaZa;

public final class WatermarkSdk {
    public static void initialize(Context context, String workspace, String license) throws Exception {
        // AlvaZa is set up only once per process; later calls just log.
        if (!AlvaZa.isInitialized()) {
            AlvaZa.initialize(context, workspace, "YOUR_ALVAZA_APP_KEY", null, license, false);
        } else {
            Log.v("WatermarkEditorSdk","AlvaZa is initialized!");
        }
        // Runs on every call, even when AlvaZa was already set up.
        MediaUtils.initMediaEnvironment(context, workspace);
    }
}
