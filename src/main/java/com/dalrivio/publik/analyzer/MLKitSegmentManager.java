/*
 * Holds one shared ML Kit selfie segmenter behind a double-checked singleton.
 * createSegmentAnalyzer stores a stream-mode client, the analyse methods submit a bitmap or frame
 * and return the task that yields a segmentation mask, and release closes the client. Until the
 * client is created, or after release, the analyse methods return null.
 */
package com.dalrivio.publik.analyzer;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public class MLKitSegmentManager {
    private static volatile MLKitSegmentManager sMLKitFaceManager;
    private Segmenter mSegmenter;

    public static MLKitSegmentManager getInstance() {
        if (sMLKitFaceManager == null) {
            synchronized (MLKitSegmentManager.class) {
                if (sMLKitFaceManager == null) {
                    sMLKitFaceManager = new MLKitSegmentManager();
                }
            }
        }
        return sMLKitFaceManager;
    }

    public Task<SegmentationMask> asyncAnalyseBitmap(Bitmap bitmap) {
        // Uses rotation 0, so the bitmap must be upright.
        return asyncAnalyseFrame(InputImage.fromBitmap(bitmap, 0));
    }

    public Task<SegmentationMask> asyncAnalyseFrame(InputImage image) {
        return mSegmenter != null ? mSegmenter.process(image)
                : null;
    }

    public MLKitSegmentManager createSegmentAnalyzer() {
        // Stream mode targets successive frames, and the method returns this so creation can be
        // chained after getInstance.
        SelfieSegmenterOptions options =
                new SelfieSegmenterOptions.Builder().setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                        .build();
        mSegmenter = Segmentation.getClient(options);
        return this;
    }

    public void release() {
        // Closes the client and clears the field, so later analyse calls return null.
        if (mSegmenter != null) {
            mSegmenter.close();
            mSegmenter = null;
        }
    }
}
