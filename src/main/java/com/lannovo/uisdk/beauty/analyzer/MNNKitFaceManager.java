package com.lannovo.uisdk.beauty.analyzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;

/**
 * Face detection for beauty settings. The MNN face model is a native library that can't load here, so no
 * detector is ever created and no face is found.
 */
public class MNNKitFaceManager {
    private static final MNNKitFaceManager INSTANCE = new MNNKitFaceManager();

    public static MNNKitFaceManager getInstance() {
        return INSTANCE;
    }

    public void createFaceAnalyzer(Context context) {
    }

    public FaceDetectionReport[] inference(Bitmap bitmap) {
        return new FaceDetectionReport[0];
    }

    public PointF[] getPointFList(FaceDetectionReport report, int width, int height) {
        return null;
    }

    public void release() {
    }
}
