/*
 * Wraps ML Kit's selfie segmenter. asyncProcess sends a bitmap to it, and on success the float
 * mask is turned into a white bitmap whose alpha is the person confidence. A call before create or
 * after release fails with "no_init".
 */
package com.pelvovik.handler.analyzer.segmentation;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.pelvovik.handler.analyzer.SegmentationEngine;
import com.pelvovik.listener.OnEngineSegmentationListener;

import java.nio.ByteBuffer;

/** Person / background separation with ML Kit's selfie segmenter (made in stream mode, the mode the callers ask for). */
public class MLKitSegmentationEngine implements SegmentationEngine {
    private Segmenter mSegmenter;

    @Override
    public void create() {
        mSegmenter = Segmentation.getClient(new SelfieSegmenterOptions.Builder().setDetectorMode(SelfieSegmenterOptions.STREAM_MODE).build());
    }

    @Override
    public void release() {
        if (mSegmenter != null) mSegmenter.close();
        mSegmenter = null;
    }

    @Override
    public void asyncProcess(Bitmap bitmap, OnEngineSegmentationListener listener, int mode) {
        if (mSegmenter == null) {
            listener.onFail("no_init");
            return;
        }
        mSegmenter.process(InputImage.fromBitmap(bitmap, 0)).addOnSuccessListener(mask -> listener.onSuccess(toBitmap(mask)))
                .addOnFailureListener(e -> listener.onFail(e.getMessage()));
    }

    private static Bitmap toBitmap(SegmentationMask mask) {
        int w = mask.getWidth(), h = mask.getHeight();
        // One int per mask pixel, filled row by row in buffer order.
        int[] px = new int[w * h];
        ByteBuffer buf = mask.getBuffer();
        // Reading starts from the first float, whatever position the buffer was left at.
        buf.rewind();
        // Confidence 0..1 becomes alpha over white: 0.5 rounds to 128, giving 0x80FFFFFF; 1.0
        // gives 0xFFFFFFFF.
        for (int i = 0; i < px.length; i++) px[i] = Math.round(buf.getFloat() * 255) << 24 | 0xFFFFFF;
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
