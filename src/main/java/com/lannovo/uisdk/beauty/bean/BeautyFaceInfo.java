/*
 * Holds the identity and geometry of one detected face, fixed at construction, together with
 * fifteen public reshape values that the setters or restoreBaseParam change. copy and
 * restoreBaseParam carry only those values over. A face can therefore take another face's settings
 * while keeping its own id, rect and points.
 */
package com.lannovo.uisdk.beauty.bean;

import android.graphics.PointF;
import android.graphics.RectF;

/** Face-reshape settings of one detected face (face rect and points kept as found). */
public class BeautyFaceInfo {
    private final int mFaceId;
    private final float mAsp;
    private final RectF mFaceRect;
    private final PointF[] mPoints;
    /**
     * All reshape values start at 0 and are plain public fields, so callers may set them directly
     * or through the matching setters.
     */
    public float valueEyes, valueFace, faceLift, chinWidth, chinHeight, eyeDistance, eyeTilt, eyeWidth, eyeHeight,
            noseWidth, noseHeight, mouthWidth, mouthLower, mouthUpper, smile;

    public BeautyFaceInfo(int faceId, float asp, RectF faceRect, PointF[] points) {
        mFaceId = faceId;
        mAsp = asp;
        mFaceRect = faceRect;
        mPoints = points;
    }

    public int getFaceId() { return mFaceId; }
    public RectF getFaceRect() { return mFaceRect; }
    public PointF[] getPoints() { return mPoints; }

    public BeautyFaceInfo copy() {
        // The copy shares the same RectF and points array as the original, so changing those
        // objects changes both; only the reshape values are separate.
        BeautyFaceInfo c = new BeautyFaceInfo(mFaceId, mAsp, mFaceRect, mPoints);
        c.restoreBaseParam(this);
        return c;
    }

    /** Takes over the reshape values of another face. */
    public void restoreBaseParam(BeautyFaceInfo o) {
        // Copies all fifteen reshape values from o and leaves the id, aspect, rect and points
        // untouched.
        valueEyes = o.valueEyes; valueFace = o.valueFace; faceLift = o.faceLift; chinWidth = o.chinWidth; chinHeight = o.chinHeight;
        eyeDistance = o.eyeDistance; eyeTilt = o.eyeTilt; eyeWidth = o.eyeWidth; eyeHeight = o.eyeHeight; noseWidth = o.noseWidth;
        noseHeight = o.noseHeight; mouthWidth = o.mouthWidth; mouthLower = o.mouthLower; mouthUpper = o.mouthUpper; smile = o.smile;
    }

    public void setValueEyes(float v) { valueEyes = v; }
    public void setValueFace(float v) { valueFace = v; }
    public void setFaceLift(float v) { faceLift = v; }
    public void setChinWidth(float v) { chinWidth = v; }
    public void setChinHeight(float v) { chinHeight = v; }
    public void setEyeDistance(float v) { eyeDistance = v; }
    public void setEyeTilt(float v) { eyeTilt = v; }
    public void setEyeWidth(float v) { eyeWidth = v; }
    public void setEyeHeight(float v) { eyeHeight = v; }
    public void setNoseWidth(float v) { noseWidth = v; }
    public void setNoseHeight(float v) { noseHeight = v; }
    public void setMouthWidth(float v) { mouthWidth = v; }
    public void setMouthLower(float v) { mouthLower = v; }
    public void setMouthUpper(float v) { mouthUpper = v; }
    public void setSmile(float v) { smile = v; }
}
