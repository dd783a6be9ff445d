/*
 * Holds one process-wide ML Kit selfie segmenter in stream mode. segment and process return null
 * while no segmenter is held, before init or after close, and callers treat null as no result.
 * Because init and close replace or release the shared client, calling them affects every user of
 * the singleton.
 */
package com.bravotra.vecameradewatermark.portrait;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public class SegmentationHelper {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SegmentationHelper instance;

    public static SegmentationHelper getInstance() {
        if (instance == null) {
            synchronized (SegmentationHelper.class) {
                if (instance == null) {
                    instance = new SegmentationHelper();
                }
            }
        }
        return instance;
    }

    private Segmenter segmenter;

    public Task<SegmentationMask> segment(Bitmap bitmap) {
        // Rotation 0 means the bitmap is segmented as stored.
        return process(InputImage.fromBitmap(bitmap, 0));
    }

    public Task<SegmentationMask> process(InputImage image) {
        return segmenter != null ? segmenter.process(image) : null;
    }

    /**
     * Builds a new client each time it is called, closing and replacing whatever segmenter was held
     * before.
     */
    public SegmentationHelper init() {
        SelfieSegmenterOptions options = new SelfieSegmenterOptions.Builder()
                .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                .build();
        // Closing the old client before assigning the new one keeps at most one client held.
        close();
        segmenter = Segmentation.getClient(options);
        return this;
    }

    public void close() {
        if (segmenter != null) {
            segmenter.close();
            segmenter = null;
        }
    }

}
