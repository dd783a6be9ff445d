package com.dalrivio.publik.model;

import com.alvaza.models.caption.CaptionObject;

/** A caption of the editor: its id and engine caption (copies share the caption). */
public class WordInfo {
    private final int mId;
    private final CaptionObject mCaptionObject;

    public WordInfo(int id, CaptionObject captionObject) {
        mId = id;
        mCaptionObject = captionObject;
    }

    public WordInfo copy() { return new WordInfo(mId, mCaptionObject); }

    public int getId() { return mId; }

    public CaptionObject getCaptionObject() { return mCaptionObject; }
}
