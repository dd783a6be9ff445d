package com.pelvovik.model;

/** An animation registered with the engine (in/out/loop) and how long it runs, in seconds. */
public class AnimInfo {
    private final int mAnimId;
    private final float mAnimDuration;

    public AnimInfo(int animId, float duration) {
        mAnimId = animId;
        mAnimDuration = duration;
    }

    public int getAnimId() { return mAnimId; }

    public float getAnimDuration() { return mAnimDuration; }

    public AnimInfo copy() { return new AnimInfo(mAnimId, mAnimDuration); }
}
