/*
 * Stand-in for the outside AlvaZa SDK class RecorderCore (a camera device): only the members this app calls; keeps the
 * settings it is given; no camera can be opened here, so it never delivers frames and shotPicture writes no photo.
 */
package com.alvaza.recorder.api;

import android.util.Log;

public class RecorderCore {
    private static boolean sMute, sFlash, sMixAudio = true;
    private static float sFilterValue;
    private static String sLookup;
    private static int sRecordTime;
    private static IRecorderPreivewCallBack sPreviewCallBack;
    private static IRecorderTextureCallBack sTextureCallBack;

    public static void setMute(boolean mute) {
        sMute = mute;
    }

    public static void enableMixAudio(boolean enable) {
        sMixAudio = enable;
    }

    public static boolean getFlashMode() {
        return sFlash;
    }

    public static void setFlashMode(boolean on) {
        sFlash = on;
    }

    /** No camera is open, so there is no front camera. */
    public static boolean isFaceFront() {
        return false;
    }

    public static void setFilterValue(float value) {
        sFilterValue = value;
    }

    /** LUT picture of the camera filter, null = none */
    public static void setLookup(String lutPath) {
        sLookup = lutPath;
    }

    public static void setRecordTime(int time) {
        sRecordTime = time;
    }

    public static void setPreviewCallBack(IRecorderPreivewCallBack callBack) {
        sPreviewCallBack = callBack;
    }

    public static void setTextureCallBack(IRecorderTextureCallBack callBack) {
        sTextureCallBack = callBack;
    }

    public static void shotPicture(boolean sync, String path, int width, int height, int quality) {
        Log.w("RecorderCore", "no camera open, no picture taken for " + path);
    }

    public static void onDestory() {
        sPreviewCallBack = null;
        sTextureCallBack = null;
    }
}
