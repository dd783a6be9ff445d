package com.pelvovik.model;

import com.alvaza.models.MediaObject;

/** A picture-in-picture item (or the watermark picture) over the main track. */
public class CollageInfo {
    private final MediaObject mMediaObject;
    private final String mThumbPath;

    public CollageInfo(MediaObject mediaObject, String thumbPath) {
        mMediaObject = mediaObject;
        mThumbPath = thumbPath;
    }

    public MediaObject getMediaObject() { return mMediaObject; }

    public String getThumbPath() { return mThumbPath; }

    /** Timeline start and end in ms. */
    public long getStart() { return Math.round(mMediaObject.getTimelineFrom() * 1000); }

    public long getEnd() { return Math.round(mMediaObject.getTimelineTo() * 1000); }
}
