package com.pelvovik.model;

/** Tag kept on a clip's MediaObject: its source file and the volume chosen for it. */
public class VideoOb {
    /** 1 for a picture the editor made itself (e.g. a text page), not picked media. */
    public int isExtPic;
    private final String mPath;
    private int mMixFactor = 100, mSegment;
    private VideoObjectPack mPack;

    private VideoOb(String path) {
        mPath = path;
    }

    public static VideoOb createVideoOb(String path) {
        return new VideoOb(path);
    }

    public int getMixFactor() { return mMixFactor; }

    public void setMixFactor(int mixFactor) { mMixFactor = mixFactor; }

    /** Person cut-out (portrait segmentation) of the clip: 1 on, 0 off. */
    public boolean isSegment() { return mSegment == 1; }

    public void setSegment(int segment) { mSegment = segment; }

    public VideoObjectPack getVideoObjectPack() { return mPack; }

    public void setVideoObjectPack(VideoObjectPack pack) { mPack = pack; }

    private AnimInfo mInAnim, mOutAnim, mGroupAnim;

    /** The clip's in / out / loop animations (registered again by RestoreShortVideoHelper). */
    public void setAnimInfo(AnimInfo in, AnimInfo out, AnimInfo group) {
        mInAnim = in;
        mOutAnim = out;
        mGroupAnim = group;
    }

    public AnimInfo getInAnimInfo() { return mInAnim; }

    public AnimInfo getOutAnimInfo() { return mOutAnim; }

    public AnimInfo getGroupAnimInfo() { return mGroupAnim; }
}
