package com.dalrivio.publik.model;

import com.alvaza.models.MediaObject;
import com.dalrivio.publik.ui.SubInfo;

/** A picture-in-picture (or watermark) item: its media, thumbnail, timeline segment and display scale. */
public class CollageInfo {
    /**
     * Pre-incremented before use, so the first generated id is 1; it is shared by every instance
     * in the process.
     */
    private static int sNextId;
    private int id;
    private MediaObject mediaObject;
    private String thumbPath;
    private SubInfo subInfo;
    private float disf = 1f;

    public CollageInfo(MediaObject media, String thumbPath, SubInfo subInfo) {
        // An item made from an existing segment takes that segment's id.
        id = subInfo != null ? subInfo.getId() : ++sNextId;
        mediaObject = media;
        this.thumbPath = thumbPath;
        this.subInfo = subInfo;
    }

    public CollageInfo(CollageInfo o) { this(o, true); }

    /** copy; with copyMedia the media object is duplicated, else shared */
    public CollageInfo(CollageInfo o, boolean copyMedia) {
        id = o.id;
        // A null media object stays null; without copyMedia both items share one MediaObject.
        mediaObject = copyMedia && o.mediaObject != null ? o.mediaObject.copy() : o.mediaObject;
        thumbPath = o.thumbPath;
        // The SubInfo reference is shared with the source, not duplicated.
        subInfo = o.subInfo;
        disf = o.disf;
    }

    public CollageInfo copy() { return new CollageInfo(this); }

    public int getId() { return id; }
    public MediaObject getMediaObject() { return mediaObject; }
    public String getThumbPath() { return thumbPath; }
    public SubInfo getSubInfo() { return subInfo; }
    public float getDisf() { return disf; }
    public void setDisf(float disf) { this.disf = disf; }

    public void setMedia(MediaObject media, String thumbPath) {
        mediaObject = media;
        this.thumbPath = thumbPath;
    }

    /** moves the item to [start, end] seconds of the timeline */
    public void fixMediaLine(float start, float end) {
        // mediaObject must be non-null here.
        mediaObject.setTimelineRange(start, end);
        // Seconds become rounded milliseconds, so start 1.2345 and end 3.5 give 1235 and 3500.
        subInfo = new SubInfo(Math.round(start * 1000), Math.round(end * 1000), id);
    }
}
