package com.dalrivio.publik.model;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.models.TransitionType;

import java.io.File;

/** A transition of the catalogue: built in (type set) or a zip at url unpacked to localPath. */
public class TransitionInfo {
    private final String mName, mUrl;
    private final TransitionType mType;
    private String mLocalPath;

    public TransitionInfo(String name, String url, TransitionType type) {
        mName = name;
        mUrl = url;
        mType = type;
    }

    /** id of the engine's filter, -1 for a built-in one */
    public int getCoreFilterId() { return mType != null || mUrl == null ? -1 : mUrl.hashCode(); }

    public String getName() { return mName; }

    public String getUrl() { return mUrl; }

    public TransitionType getType() { return mType; }

    public String getLocalPath() { return mLocalPath; }

    public void setLocalPath(String path) { mLocalPath = path; }

    public boolean isExistFile(Context context) { return !TextUtils.isEmpty(mLocalPath) && new File(mLocalPath).isDirectory(); }
}
