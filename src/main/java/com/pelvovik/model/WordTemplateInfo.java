package com.pelvovik.model;

import com.pelvovik.utils.Utils;

/** An animated text template on the timeline (ms) with its text, placeholder text and optional dubbing. */
public class WordTemplateInfo {
    private int mId = Utils.getRandomId(), mStart, mEnd;
    private String mText, mHint, mSpeechPath;
    private boolean mCv;

    public int getId() { return mId; }

    public int getStart() { return mStart; }

    public int getEnd() { return mEnd; }

    public void setTimeline(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public String getHintText() { return mHint; }

    public String getText() { return mText; }

    public void setSpeechPath(String path) { mSpeechPath = path; }

    public String getSpeechPath() { return mSpeechPath; }

    public void setCv(boolean cv) { mCv = cv; }

    public boolean isCv() { return mCv; }
}
