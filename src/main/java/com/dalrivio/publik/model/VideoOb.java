package com.dalrivio.publik.model;

/** Tag of an edited MediaObject; isExtPic 1 = a picture made from text. */
public class VideoOb {
    public int isExtPic;
    /** start (s) of the clip in its source */
    public float rStart;
    private VideoObjectPack mPack;

    public VideoOb() {
    }

    public VideoOb(VideoOb o) {
        isExtPic = o.isExtPic;
        rStart = o.rStart;
    }

    public void setVideoObjectPack(VideoObjectPack pack) { mPack = pack; }
    private final MediaAnimParam animParam = new MediaAnimParam();

    public MediaAnimParam getAnimParam() { return animParam; }
}
