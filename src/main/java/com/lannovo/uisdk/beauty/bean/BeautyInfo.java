package com.lannovo.uisdk.beauty.bean;

import java.util.ArrayList;

/** Skin beauty (whitening, ruddy) plus per-face reshape settings. */
public class BeautyInfo {
    private float mWhitening, mRuddy;
    private final ArrayList<BeautyFaceInfo> mFaceList = new ArrayList<>();

    public float getValueWhitening() { return mWhitening; }
    public void setValueWhitening(float v) { mWhitening = v; }
    public float getValueRuddy() { return mRuddy; }
    public void setValueRuddy(float v) { mRuddy = v; }
    public void addBeautyFace(BeautyFaceInfo face) { mFaceList.add(face); }
    public ArrayList<BeautyFaceInfo> getFaceList() { return mFaceList; }
}
