package com.solnero.androidwatermark.viewmodel;

import androidx.lifecycle.ViewModel;

/* Home tab: album request codes of the home tool cards (one contiguous range, routed by MainActivity to HomeFragment) and the name of the tool last opened, for analytics. */
public class HomeViewModel extends ViewModel {
    public static final int removeVideoWatermarkId = 3001;
    public static final int removePictureWatermarkId = 3002;
    public static final int portraitCutoutId = 3003;
    public static final int articleCutoutId = 3004;
    public static final int addWatermarkId = 3005;
    public static final int canvasAdjustId = 3006;
    public static final int eraseBrushId = 3007;
    public static final int REMOVE_VIDEO_WATERMARK_ID = removeVideoWatermarkId;
    public static final int ERASE_BRUSH_ID = eraseBrushId;
    public static String currentName = "";

    public static String getCurrentName() {
        return currentName;
    }

    public static void setPendingName(String name) {
        currentName = name;
    }
}
