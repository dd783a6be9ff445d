package com.pelvovik.model.subtitle;

import java.util.List;

/** An animated text template read from its folder's config.json: duration (seconds) and its placeholder texts. */
public class SubTemplateInfo {
    private final String mLocalPath;
    private final float mDuration;
    private final List<String> mTexts;

    SubTemplateInfo(String localPath, float duration, List<String> texts) {
        mLocalPath = localPath;
        mDuration = duration;
        mTexts = texts;
    }

    public String getLocalPath() { return mLocalPath; }

    public float getDuration() { return mDuration; }

    public List<String> getTexts() { return mTexts; }
}
