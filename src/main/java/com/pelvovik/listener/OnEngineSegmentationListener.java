package com.pelvovik.listener;

import android.graphics.Bitmap;

public interface OnEngineSegmentationListener {
    /** mask: the person as opaque pixels, the background transparent, at the picture's size */
    void onSuccess(Bitmap mask);

    void onFail(String msg);
}
