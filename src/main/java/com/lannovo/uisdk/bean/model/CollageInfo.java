/*
 * Pairs a layer's media with an optional background. setMedia swaps both at once.
 */
package com.lannovo.uisdk.bean.model;

import com.alvaza.models.PEImageObject;
import com.lannovo.uisdk.util.Utils;

/** A picture-in-picture (or overlay) layer: its media and optional background. */
public class CollageInfo {
    /**
     * Public and never set by this class; they stay null and 0 until a caller assigns them.
     */
    public String identifier;
    public int groupId;
    /**
     * Assigned once per instance from Utils.getId, so swapping the media keeps the same id.
     */
    private final int mId = Utils.getId();
    private PEImageObject mImageObject, mBg;
    private boolean mHide;

    public CollageInfo(PEImageObject media, PEImageObject bg) {
        setMedia(media, bg);
    }

    public void setMedia(PEImageObject media, PEImageObject bg) {
        mImageObject = media;
        mBg = bg;
    }

    public PEImageObject getImageObject() { return mImageObject; }
    public PEImageObject getBG() { return mBg; }
    public void setBG(PEImageObject bg) { mBg = bg; }
    public int getId() { return mId; }
    public boolean isHide() { return mHide; }
    public void setHide(boolean hide) { mHide = hide; }
}
