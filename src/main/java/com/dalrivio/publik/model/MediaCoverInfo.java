/*
 * Mutable holder for the path of the edited video's cover picture, null until it is set.
 */
package com.dalrivio.publik.model;

/** The cover picture of the edited video. */
public class MediaCoverInfo {
    private String mCoverPath;

    public MediaCoverInfo() {
    }

    public MediaCoverInfo(String coverPath) { mCoverPath = coverPath; }

    public String getCoverPath() { return mCoverPath; }

    /**
     * Takes only the path from info, which must not be null.
     */
    public void setData(MediaCoverInfo info) { mCoverPath = info.mCoverPath; }

    public MediaCoverInfo copy() { return new MediaCoverInfo(mCoverPath); }
}
