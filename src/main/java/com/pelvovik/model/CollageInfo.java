package com.pelvovik.model;

import com.alvaza.models.MediaObject;
import com.pelvovik.utils.Utils;

/** A picture-in-picture item (or the watermark picture) over the main track. */
public class CollageInfo {
    private MediaObject mMediaObject;
    private String mThumbPath;
    private final int mId = Utils.getRandomId();
    /** Key of this picture-in-picture in a template. */
    public String identifier = "pip" + mId;
    private SubInfo mSubInfo;
    private float mDisf = 1;

    public CollageInfo(MediaObject mediaObject, String thumbPath) {
        mMediaObject = mediaObject;
        mThumbPath = thumbPath;
    }

    public CollageInfo(MediaObject mediaObject, String thumbPath, SubInfo subInfo) {
        this(mediaObject, thumbPath);
        mSubInfo = subInfo;
    }

    public CollageInfo(CollageInfo o) {
        this(o.mMediaObject.copy(), o.mThumbPath, o.mSubInfo);
        mDisf = o.mDisf;
    }

    public void setMedia(MediaObject mediaObject, String thumbPath) {
        mMediaObject = mediaObject;
        mThumbPath = thumbPath;
    }

    public SubInfo getSubInfo() { return mSubInfo; }

    /** Display scale of the picture. */
    public float getDisf() { return mDisf; }

    public void setDisf(float disf) { mDisf = disf; }

    /** Puts the item on the timeline from start to end (s). */
    public void fixMediaLine(float start, float end) { mMediaObject.setTimelineRange(start, end); }

    public int getId() { return mId; }

    public MediaObject getMediaObject() { return mMediaObject; }

    public String getThumbPath() { return mThumbPath; }

    /** Timeline start and end in ms. */
    public long getStart() { return Math.round(mMediaObject.getTimelineFrom() * 1000); }

    public long getEnd() { return Math.round(mMediaObject.getTimelineTo() * 1000); }

    /** Thumbnail times (ms) of the clip: start, middle, end. */
    public java.util.List<Integer> getTime() {
        return java.util.Arrays.asList((int) getStart(), (int) (getStart() + getEnd()) / 2, (int) getEnd());
    }

    /** ThumbNailCache key of the thumbnail at time (ms). */
    public String getKey(Integer time) { return mMediaObject.getMediaPath() + "_" + time; }

    /** Moves it on the timeline by t seconds. */
    public void offset(float t) { mMediaObject.setTimelineRange(mMediaObject.getTimelineFrom() + t, mMediaObject.getTimelineTo() + t); }
}
