package com.pelvovik.model;

import com.alvaza.models.caption.CaptionLiteObject;

/** The cover picture of a draft, shown as a lite caption object. */
public class MediaCoverInfo {
    private final CaptionLiteObject mCover;

    public MediaCoverInfo(CaptionLiteObject cover) {
        mCover = cover;
    }

    public CaptionLiteObject getCover() { return mCover; }
}
