/*
 * Holds three float beauty levels, each starting at zero, and a list of per-face settings that can
 * be looked up by face id. Adding a face whose id is already in the list is ignored.
 */
package com.dalrivio.lite.beauty.bean;

import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;

import java.util.ArrayList;

public class BeautyInfo {
    private float mValueBeautify = 0.0f;
    private float mValueWhitening = 0.0f;
    private float mValueRuddy = 0.0f;
    /**
     * Entries are unique by face id only when added through addBeautyFace, because getFaceList
     * hands out this same list.
     */
    private final ArrayList<BeautyFaceInfo> mFaceList = new ArrayList<>();

    public BeautyInfo() {

    }

    public void addBeautyFace(BeautyFaceInfo beautyFaceInfo) {
        if (beautyFaceInfo == null) {
            return;
        }

        // A face whose id matches an existing entry is dropped, so the first one added is kept and
        // never replaced.
        for (BeautyFaceInfo faceInfo : mFaceList) {
            if (faceInfo.getFaceId() == beautyFaceInfo.getFaceId())
                return;
        }

        mFaceList.add(beautyFaceInfo);
    }

    public BeautyFaceInfo getBeautyFace(int faceId) {
        for (BeautyFaceInfo faceInfo : mFaceList) {
            if (faceInfo.getFaceId() == faceId)
                return faceInfo;
        }
        // Reached when no entry has the given id, including when the list is empty.
        return null;
    }

    public ArrayList<BeautyFaceInfo> getFaceList() {
        return mFaceList;
    }

    public float getValueBeautify() {
        return mValueBeautify;
    }

    public float getValueRuddy() {
        return mValueRuddy;
    }

    public float getValueWhitening() {
        return mValueWhitening;
    }

    public void setValueBeautify(float valueBeautify) {
        mValueBeautify = valueBeautify;
    }

    public void setValueRuddy(float valueRuddy) {
        mValueRuddy = valueRuddy;
    }

    public void setValueWhitening(float valueWhitening) {
        mValueWhitening = valueWhitening;
    }
}
