package com.pelvovik.model;

/** What was done to a clip's source file in the editor; isReverse: the clip plays a reversed copy. */
public class VideoObjectPack {
    public boolean isReverse;

    public VideoObjectPack(boolean reverse) { isReverse = reverse; }
}
