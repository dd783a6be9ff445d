/*
 * Holds three skin values and a list of faces. Faces are appended in call order without any check
 * for duplicates. getFaceList returns the live list, so changes made through it affect this
 * object.
 */
package com.lannovo.uisdk.beauty.bean;

import java.util.ArrayList;

/** Skin beauty (smoothing, whitening, ruddy) plus per-face reshape settings. */
public class BeautyInfo {
    private float mBeautify, mWhitening, mRuddy;
    private final ArrayList<BeautyFaceInfo> mFaceList = new ArrayList<>();

    public float getValueBeautify() { return mBeautify; }
    public void setValueBeautify(float v) { mBeautify = v; }
    public float getValueWhitening() { return mWhitening; }
    public void setValueWhitening(float v) { mWhitening = v; }
    public float getValueRuddy() { return mRuddy; }
    public void setValueRuddy(float v) { mRuddy = v; }
    public void addBeautyFace(BeautyFaceInfo face) { mFaceList.add(face); }
    public ArrayList<BeautyFaceInfo> getFaceList() { return mFaceList; }
}
