/*
 * Host callbacks passed to initialize and kept by SdkEntryVEMulti, covering video paths, photo and
 * video requests, and trimming.
 */
package com.pelvovik.callback;

import android.content.Context;

public interface ISdkCallBack {
    void onGetVideoPath(Context context, int state, String filePath);

    void onGetPhoto(Context context);

    void onGetVideo(Context context);

    void onGetVideoTrim(Context context, int state);

    void onGetVideoTrimTime(Context context, int state, float startTime, float trimDuration);
}
