/*
 * Holds one process-wide ML Kit face detector and turns a detected face's contours into twelve
 * rotation-corrected points, each normalized to the 0–1 range. init builds the detector and must
 * run before detect or process, which return null while no detector is held. close releases the
 * detector, and init calls it first, so a repeated init replaces the client. extractFacePoints
 * reads points from four contours, divides them by the image size, then rotates them about the
 * image centre.
 */
package com.bravotra.vecameradewatermark.portrait;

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

public class FaceDetectHelper {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FaceDetectHelper instance;

    public static FaceDetectHelper getInstance() {
        if (instance == null) {
            synchronized (FaceDetectHelper.class) {
                if (instance == null) {
                    instance = new FaceDetectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init and again after close; detect and process then return null, and callers read
     * a null task as "no detector".
     */
    private FaceDetector detector;

    public Task<List<Face>> detect(Bitmap bitmap) {
        // Rotation 0 is passed, so detection runs on the bitmap as stored; the caller's rotation
        // is applied later to the extracted points.
        return process(InputImage.fromBitmap(bitmap, 0));
    }

    public Task<List<Face>> process(InputImage image) {
        return detector != null ? detector.process(image) : null;
    }

    public FaceDetectHelper init() {
        close();
        // Contour mode ALL is needed because extractFacePoints reads contour point lists;
        // landmarks and classification are left off.
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setMinFaceSize(0.2f)
                .build();
        detector = FaceDetection.getClient(options);
        return this;
    }

    public void close() {
        if (detector != null) {
            detector.close();
            detector = null;
        }
    }

    /**
     * Always returns twelve points, one per float pair in coors. A slot whose contour is absent,
     * or every slot when face is null, stays (0,0) before rotation. The fixed indices need long
     * enough lists: get(29) needs at least 30 points, or it throws IndexOutOfBoundsException.
     */
    public PointF[] extractFacePoints(Face face, float width, float height, float rotation) {
        float[] coors = new float[24];
        if (face != null) {
            FaceContour faceContour = face.getContour(1);
            if (faceContour != null) {
                List<PointF> facePoints = faceContour.getPoints();
                // Slots 0–5 and 12–23 come from faceContour, with x divided by width and y by
                // height; x 150 on a 300-wide bitmap gives 0.5.
                PointF point2 = facePoints.get(26);
                coors[0] = point2.x / width;
                coors[1] = point2.y / height;
                PointF point8 = facePoints.get(18);
                coors[2] = point8.x / width;
                coors[3] = point8.y / height;
                PointF point15 = facePoints.get(10);
                coors[4] = point15.x / width;
                coors[5] = point15.y / height;
                PointF point5 = facePoints.get(29);
                coors[12] = point5.x / width;
                coors[13] = point5.y / height;
                PointF point3 = facePoints.get(7);
                coors[14] = point3.x / width;
                coors[15] = point3.y / height;
                PointF point33 = facePoints.get(25);
                coors[16] = point33.x / width;
                coors[17] = point33.y / height;
                PointF point16 = facePoints.get(11);
                coors[18] = point16.x / width;
                coors[19] = point16.y / height;
                PointF point7 = facePoints.get(22);
                coors[20] = point7.x / width;
                coors[21] = point7.y / height;
                PointF point18 = facePoints.get(14);
                coors[22] = point18.x / width;
                coors[23] = point18.y / height;
            }
            FaceContour noseContour = face.getContour(12);
            if (noseContour != null) {
                PointF point4 = noseContour.getPoints().get(1);
                coors[6] = point4.x / width;
                coors[7] = point4.y / height;
            }
            FaceContour leftEyeContour = face.getContour(6);
            if (leftEyeContour != null) {

                List<PointF> leftEyePoints = leftEyeContour.getPoints();
                // Eye slots hold the midpoint of points 4 and 12: (100,50) and (120,54) on a
                // 200×100 bitmap give (0.55, 0.52).
                PointF point6 = leftEyePoints.get(4);
                PointF point9 = leftEyePoints.get(12);
                coors[8] = (point6.x + point9.x) / 2 / width;
                coors[9] = (point6.y + point9.y) / 2 / height;
            }
            FaceContour rightEyeContour = face.getContour(7);
            if (rightEyeContour != null) {

                List<PointF> rightEyePoints = rightEyeContour.getPoints();
                PointF point10 = rightEyePoints.get(4);
                PointF point11 = rightEyePoints.get(12);
                coors[10] = (point10.x + point11.x) / 2 / width;
                coors[11] = (point10.y + point11.y) / 2 / height;
            }
        }
        final Matrix matrix = new Matrix();
        // Rotating by -rotation about (0.5,0.5) works in normalized space. With rotation 90, (1,
        // 0.5) maps to (0.5, 0), and an unfilled (0,0) slot ends at (0, 1).
        matrix.postRotate(-rotation, 0.5f, 0.5f);
        matrix.mapPoints(coors, coors);
        int i, j = 0;
        PointF[] points = new PointF[12];
        // Pairs coors[i] and coors[i+1] into points[i/2], so the point order follows the slot
        // order filled above.
        for (i = 0; i < coors.length; i += 2) {
            points[j] = new PointF(coors[i], coors[i + 1]);
            j++;
        }
        return points;
    }
}
