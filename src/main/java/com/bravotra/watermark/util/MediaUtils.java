package com.bravotra.watermark.util;

import android.content.Context;

import java.io.File;

/** Media helpers of the watermark editor: its workspace and ms/seconds conversion of the player's times. */
public class MediaUtils {
    /** Makes the workspace folder where edits and thumbnails are written. */
    public static void initMediaEnvironment(Context context, String workspace) {
        File dir = new File(workspace == null ? context.getExternalFilesDir("").getPath() : workspace);
        dir.mkdirs();
        FileHelper.root = dir.getPath();
    }

    public static int toMillis(float seconds) {
        return Math.round(seconds * 1000);
    }

    public static float toSeconds(int ms) {
        return ms / 1000f;
    }
}
