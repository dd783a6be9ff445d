/*
 * Holds a cloud music item's fixed name, URL and length, plus a local path set once it is
 * downloaded. The exists flag is cached and only checkExists updates it, so callers set the path
 * and then call checkExists before reading isExists.
 */
package com.pelvovik.model;

import android.text.TextUtils;

import java.io.File;

/** A cloud music item: name, file URL, length (ms) and, once downloaded, its local file. */
public class WebMusicInfo {
    private final String mName, mUrl;
    private final long mDuration;
    private String mLocalPath;
    private boolean mExists;

    public WebMusicInfo(String name, String url, long duration) {
        mName = name;
        mUrl = url;
        mDuration = duration;
    }

    public String getMusicName() { return mName; }

    public String getMusicUrl() { return mUrl; }

    public long getDuration() { return mDuration; }

    public String getLocalPath() { return mLocalPath; }

    public void setLocalPath(String path) { mLocalPath = path; }

    public boolean isExists() { return mExists; }

    /**
     * This is false for a null or empty path, and false when the path names a directory or nothing
     * at all.
     */
    public void checkExists() { mExists = !TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).isFile(); }
}
