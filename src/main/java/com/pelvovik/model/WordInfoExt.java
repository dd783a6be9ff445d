package com.pelvovik.model;

import com.pelvovik.utils.Utils;

/** A text caption on the timeline (ms) with its text, placeholder text and optional dubbing. */
public class WordInfoExt {
    private int mId = Utils.getRandomId(), mStart, mEnd;
    private String mText, mHint, mSpeechPath;
    private boolean mCv;

    private com.alvaza.models.caption.CaptionExtObject mCaption;

    /** The engine caption of this text, with one label (its style). */
    public com.alvaza.models.caption.CaptionExtObject getCaption() {
        if (mCaption == null) {
            mCaption = new com.alvaza.models.caption.CaptionExtObject();
            mCaption.addLabel(new com.alvaza.models.caption.CaptionItem());
        }
        return mCaption;
    }

    public int getId() { return mId; }

    public void setId(int id) { mId = id; }

    public int getStart() { return mStart; }

    public int getEnd() { return mEnd; }

    public void setTimeline(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public void initDefault(String hint) { mHint = hint; }

    public String getHintText() { return mHint; }

    public String getText() { return mText; }

    public void setText(String text) { mText = text; }

    /** The dubbing file read from this caption's text. */
    public void setSpeechPath(String path) { mSpeechPath = path; }

    public String getSpeechPath() { return mSpeechPath; }

    /** Marks the caption as dubbed ("CV": voiced). */
    public void setCV(boolean cv) { mCv = cv; }

    public boolean isCV() { return mCv; }
}
