/* Stand-in for the outside MNN Kit class FaceDetectionReport: only the members this app calls; one detected face (the stand-in detector never reports any). */
package com.alibaba.android.mnnkit.entity;

import android.graphics.Rect;

public class FaceDetectionReport {
    public int faceID;
    public Rect rect;
}
