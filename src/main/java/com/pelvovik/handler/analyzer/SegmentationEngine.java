/*
 * Person segmentation contract: call create before asyncProcess and release afterwards. The mask
 * or the failure arrives through the listener.
 */
package com.pelvovik.handler.analyzer;

import android.graphics.Bitmap;

import com.pelvovik.listener.OnEngineSegmentationListener;

public interface SegmentationEngine {
    void create();

    void release();

    /** mode: SelfieSegmenterOptions detector mode (1 = stream) */
    void asyncProcess(Bitmap bitmap, OnEngineSegmentationListener listener, int mode);
}
