package com.pelvovik.model;

import com.alvaza.base.lib.utils.FileUtils;

import org.json.JSONObject;

import java.io.File;

/** A transition of the catalogue (or an asset): its url, cover, name, unpacked folder and, from its config.json, its duration. */
public class TransitionInfo {
    private final String mUrl, mCover, mName, mLocalPath;
    private final long mUpdateTime;
    private float mDuration = 1;

    public TransitionInfo(String url, String cover, String name, String localPath, long updateTime) {
        mUrl = url;
        mCover = cover;
        mName = name;
        mLocalPath = localPath;
        mUpdateTime = updateTime;
    }

    /** Reads the duration (seconds) from config.json of the unpacked folder, when it has one. */
    public void setJson() {
        String text = mLocalPath == null ? null : FileUtils.readTxtFile(new File(mLocalPath, "config.json"));
        if (text == null) return;
        try {
            mDuration = (float) new JSONObject(text).optDouble("duration", mDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getId() { return mUrl == null ? 0 : mUrl.hashCode(); }

    public String getUrl() { return mUrl; }

    public String getName() { return mName; }

    public String getLocalPath() { return mLocalPath; }

    public float getDuration() { return mDuration; }
}
