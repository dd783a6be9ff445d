package com.dalrivio.publik.model;

/** Tag of an edited MediaObject; isExtPic 1 = a picture made from text. */
public class VideoOb {
    public int isExtPic;
    private final MediaAnimParam animParam = new MediaAnimParam();

    public MediaAnimParam getAnimParam() { return animParam; }
}
