package com.pelvovik.model;

/** A downloaded catalogue effect: its url, unpacked folder and the engine id it is registered under in this process. */
public class EffectFilterInfo {
    private final String mUrl, mName, mLocalPath;
    private int mCoreFilterId;

    public EffectFilterInfo(String url, String name, String localPath) {
        mUrl = url;
        mName = name;
        mLocalPath = localPath;
    }

    public String getUrl() { return mUrl; }

    public String getName() { return mName; }

    public String getLocalPath() { return mLocalPath; }

    public int getCoreFilterId() { return mCoreFilterId; }

    public void setCoreFilterId(int id) { mCoreFilterId = id; }
}
