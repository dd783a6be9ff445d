/*
 * A mutable holder that pairs a MediaObject with its thumbnail path and a SubInfo. setMedia swaps
 * the media and thumbnail together, while subInfo stays fixed for the object's life.
 */
package com.bravotra.watermark.model;

import com.alvaza.models.MediaObject;

/** A watermark placed on the video: its media, thumbnail, time range and scale (disf). */
public class CollageInfo {
    private MediaObject mediaObject;
    private String thumbPath;
    private final SubInfo subInfo;
    /**
     * Stays 1 until setDisf changes it.
     */
    private float disf = 1f;

    public CollageInfo(MediaObject mediaObject, String thumbPath, SubInfo subInfo) {
        this.mediaObject = mediaObject;
        this.thumbPath = thumbPath;
        this.subInfo = subInfo;
    }

    public MediaObject getMediaObject() { return mediaObject; }

    public String getThumbPath() { return thumbPath; }

    public float getDisf() { return disf; }

    public void setDisf(float disf) { this.disf = disf; }

    public void setMedia(MediaObject mediaObject, String thumbPath) {
        this.mediaObject = mediaObject;
        this.thumbPath = thumbPath;
    }
}
