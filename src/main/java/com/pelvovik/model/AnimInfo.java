package com.pelvovik.model;

/** An animation registered with the engine (in/out/loop) and how long it runs, in seconds. */
public class AnimInfo {
    private int mAnimId;
    private final float mAnimDuration;
    private String mLocalPath;

    public AnimInfo(int animId, float duration) {
        mAnimId = animId;
        mAnimDuration = duration;
    }

    /** A downloaded animation: its folder, registered again (new id) by TemplateUtils.registeredAnim. */
    public AnimInfo(int animId, float duration, String localPath) {
        this(animId, duration);
        mLocalPath = localPath;
    }

    public int getAnimId() { return mAnimId; }

    public void setAnimId(int animId) { mAnimId = animId; }

    public String getLocalPath() { return mLocalPath; }

    public float getAnimDuration() { return mAnimDuration; }

    public AnimInfo copy() { return new AnimInfo(mAnimId, mAnimDuration, mLocalPath); }
}
