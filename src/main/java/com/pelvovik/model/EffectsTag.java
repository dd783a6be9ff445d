package com.pelvovik.model;

/** Tag of a timeline EffectInfo: the catalogue entry (url, unpacked folder, type) it came from and the PiP it applies to. */
public class EffectsTag {
    private final String mUrl, mLocalPath, mEffectType;
    private final int mPipId;

    public EffectsTag(String url, String localPath, String effectType, int pipId) {
        mUrl = url;
        mLocalPath = localPath;
        mEffectType = effectType;
        mPipId = pipId;
    }

    public String getUrl() { return mUrl; }

    public String getLocalPath() { return mLocalPath; }

    public String getEffectType() { return mEffectType; }

    public int getPipId() { return mPipId; }
}
