/*
 * Wraps an ML Kit face detector. create builds the client, asyncProcess hands it a bitmap and
 * forwards the faces or the error message to the listener, and release closes it. A call before
 * create or after release fails at once with "no_init".
 */
package com.pelvovik.handler.analyzer.face;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.pelvovik.handler.analyzer.FaceEngine;
import com.pelvovik.listener.OnEngineFaceListener;

/** Face detection with ML Kit (fast mode, contours). */
public class MLKitFaceEngine implements FaceEngine {
    private FaceDetector mDetector;

    @Override
    public void create() {
        mDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder().setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL).build());
    }

    @Override
    public void release() {
        if (mDetector != null) mDetector.close();
        // Nulling lets a later asyncProcess report no_init rather than use a closed detector.
        mDetector = null;
    }

    @Override
    public void asyncProcess(Bitmap bitmap, OnEngineFaceListener listener) {
        if (mDetector == null) {
            listener.onFail("no_init");
            return;
        }
        // Rotation 0 means the bitmap is analysed as it stands.
        mDetector.process(InputImage.fromBitmap(bitmap, 0)).addOnSuccessListener(listener::onSuccess)
                .addOnFailureListener(e -> listener.onFail(e.getMessage()));
    }
}
