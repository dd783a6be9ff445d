/*
 * Works out recorder output sizes from the shorter screen side, which init reads once; before init
 * runs, that width is 720.
 */
package com.bravotra.vecameradewatermark.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/** Screen-based output sizes of the recorder. */
public class AppHelper {
    private static int screenWidth = 720;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the shorter side makes the sizes the same in portrait and landscape.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** Width/height for an aspect code (see AbstractRecordActivity.getAsp): 1 1:1, 2 3:4, 3 4:3, 5 16:9, else 9:16. */
    public static EnhanceVideoEditor.goto_ getVideoSize(int ratio) {
        int w = screenWidth;
        switch (ratio) {
            case 1: return new EnhanceVideoEditor.goto_(w, w);
            case 2: return new EnhanceVideoEditor.goto_(w, w * 4 / 3);
            case 3: return new EnhanceVideoEditor.goto_(w, w * 3 / 4);
            // Integer math truncates: with w = 1080, code 5 gives 1080×607, since 9720 / 16 is
            // 607.5.
            case 5: return new EnhanceVideoEditor.goto_(w, w * 9 / 16);
            default: return new EnhanceVideoEditor.goto_(w, w * 16 / 9);
        }
    }
}
