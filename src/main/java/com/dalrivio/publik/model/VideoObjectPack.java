package com.dalrivio.publik.model;

import com.alvaza.models.MediaObject;

/** Where a clip made from another comes from: the source clip, whether it is reversed, and its range (s) in the source. */
public class VideoObjectPack {
    public final MediaObject mediaObject;
    public final boolean isReverse;
    public final float start, end;

    public VideoObjectPack(MediaObject mediaObject, boolean isReverse, float start, float end) {
        this.mediaObject = mediaObject;
        this.isReverse = isReverse;
        this.start = start;
        this.end = end;
    }
}
