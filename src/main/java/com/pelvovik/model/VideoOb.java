package com.pelvovik.model;

/** Tag kept on a clip's MediaObject: its source file and the volume chosen for it. */
public class VideoOb {
    private final String mPath;
    private int mMixFactor = 100;

    private VideoOb(String path) {
        mPath = path;
    }

    public static VideoOb createVideoOb(String path) {
        return new VideoOb(path);
    }

    public int getMixFactor() { return mMixFactor; }

    public void setMixFactor(int mixFactor) { mMixFactor = mixFactor; }
}
