package com.dalrivio.lite.model;

import com.alvaza.models.MediaObject;
import com.dalrivio.lite.ae.model.AETextLayerInfo;

/** One replaceable item of an AE template: its text layer (null for a picture/video slot), text, font and media. */
public class AEMediaInfo {
    private final AETextLayerInfo mLayer;
    private String mText, mTtf;
    private int mTtfIndex;
    private MediaObject mMedia;

    public AEMediaInfo(AETextLayerInfo layer, String text) {
        mLayer = layer;
        mText = text;
    }

    public AETextLayerInfo getAETextLayerInfo() { return mLayer; }

    public String getText() { return mText; }

    public void setText(String text) { mText = text; }

    public void setTtf(String ttf, int index) {
        mTtf = ttf;
        mTtfIndex = index;
    }

    public String getTtf() { return mTtf; }

    public MediaObject getMediaObject() { return mMedia; }

    public void setMediaObject(MediaObject media) { mMedia = media; }
}
