/*
 * Wraps one shared ML Kit face detector: createFaceAnalyzer builds the client, the analyse methods
 * submit an image and return the library's task, and getPointFList turns a face's contours into
 * twelve normalized, rotated points. The detector field is the only mutable state. Before
 * createFaceAnalyzer or after release it is null, and the analyse methods then return null.
 */
package com.dalrivio.publik.analyzer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

public class MLKitFaceManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile MLKitFaceManager sMLKitFaceManager;
    private FaceDetector mDetector;

    public static MLKitFaceManager getInstance() {
        if (sMLKitFaceManager == null) {
            synchronized (MLKitFaceManager.class) {
                if (sMLKitFaceManager == null) {
                    sMLKitFaceManager = new MLKitFaceManager();
                }
            }
        }
        return sMLKitFaceManager;
    }

    public Task<List<Face>> asyncAnalyseBitmap(Bitmap bitmap) {
        // Rotation 0 is passed, so the bitmap must already be upright.
        return asyncAnalyseFrame(InputImage.fromBitmap(bitmap, 0));
    }

    public Task<List<Face>> asyncAnalyseFrame(InputImage image) {
        // Yields null, not a failed task, when no detector exists, so callers must check before
        // adding listeners.
        return mDetector != null ? mDetector.process(image)
                : null;
    }

    public MLKitFaceManager createFaceAnalyzer() {
        // Closes any earlier client first, so a repeated call replaces it. Landmarks and
        // classification are off because later code reads only contours.
        release();
        FaceDetectorOptions builder = new FaceDetectorOptions
                .Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setMinFaceSize(0.2f)
                .build();
        mDetector = FaceDetection.getClient(builder);
        return this;
    }

    public PointF[] getPointFList(Face face, float width, float height, float angle) {
        // Holds 12 x,y pairs. Each coordinate is divided by width or height, so (360, 640) in a
        // 720x1280 image becomes (0.5, 0.5). A null face or a missing contour leaves its slots at
        // 0. Contour 1 must have at least 30 points, contours 6 and 7 at least 13, and contour 12
        // at least 2, or get throws.
        float[] pointArr = new float[24];
        if (face != null) {
            FaceContour faceContour = face.getContour(1);
            if (faceContour != null) {
                List<PointF> points = faceContour.getPoints();
                PointF pointF = points.get(26);
                pointArr[0] = pointF.x / width;
                pointArr[1] = pointF.y / height;
                pointF = points.get(18);
                pointArr[2] = pointF.x / width;
                pointArr[3] = pointF.y / height;
                pointF = points.get(10);
                pointArr[4] = pointF.x / width;
                pointArr[5] = pointF.y / height;

                pointF = points.get(29);
                pointArr[12] = pointF.x / width;
                pointArr[13] = pointF.y / height;
                pointF = points.get(7);
                pointArr[14] = pointF.x / width;
                pointArr[15] = pointF.y / height;
                pointF = points.get(25);
                pointArr[16] = pointF.x / width;
                pointArr[17] = pointF.y / height;
                pointF = points.get(11);
                pointArr[18] = pointF.x / width;
                pointArr[19] = pointF.y / height;
                pointF = points.get(22);
                pointArr[20] = pointF.x / width;
                pointArr[21] = pointF.y / height;
                pointF = points.get(14);
                pointArr[22] = pointF.x / width;
                pointArr[23] = pointF.y / height;
            }

            faceContour = face.getContour(12);
            if (faceContour != null) {
                PointF pointF = faceContour.getPoints().get(1);
                pointArr[6] = pointF.x / width;
                pointArr[7] = pointF.y / height;
            }
            faceContour = face.getContour(6);
            if (faceContour != null) {
                List<PointF> points = faceContour.getPoints();
                PointF pointF = points.get(4);
                PointF pointF1 = points.get(12);
                // Slots 8-9 (and 10-11 below) take the midpoint of points 4 and 12 rather than a
                // single point.
                pointArr[8] = (pointF.x + pointF1.x) / 2.0f / width;
                pointArr[9] = (pointF.y + pointF1.y) / 2.0f / height;
            }
            faceContour = face.getContour(7);
            if (faceContour != null) {
                List<PointF> points = faceContour.getPoints();
                PointF pointF = points.get(4);
                PointF pointF1 = points.get(12);
                pointArr[10] = (pointF.x + pointF1.x) / 2.0f / width;
                pointArr[11] = (pointF.y + pointF1.y) / 2.0f / height;
            }
        }
        Matrix matrix = new Matrix();
        // Rotates by -angle around the centre of the unit square, so with angle 90 the point
        // (0.75, 0.5) maps to (0.5, 0.25). Zeroed slots are rotated too, so they do not stay at
        // (0, 0).
        matrix.postRotate(-angle, 0.5f, 0.5f);
        matrix.mapPoints(pointArr, pointArr);
        PointF[] pointFArr = new PointF[12];
        // The ++i in the body plus the loop's i++ advance two floats per point, so pair k takes
        // elements 2k and 2k+1.
        for (int i = 0, index = 0; i < 24; i++, index++) {
            pointFArr[index] = new PointF(pointArr[i], pointArr[++i]);
        }
        return pointFArr;
    }

    public void release() {
        if (mDetector != null) {
            mDetector.close();
            mDetector = null;
        }
    }
}
