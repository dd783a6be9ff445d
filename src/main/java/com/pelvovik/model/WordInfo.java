/*
 * Carries an old-style caption's style id, its start and end in milliseconds, its engine caption
 * and a font scale. copy duplicates the plain fields but shares the same CaptionObject, so edits
 * to that engine caption show through both instances.
 */
package com.pelvovik.model;

import com.alvaza.models.caption.CaptionObject;

/** An old-style caption (e.g. the ending text): bubble style, timeline (ms), font scale and its engine caption. */
public class WordInfo {
    private final String mStyleId;
    private final long mStart, mEnd;
    /**
     * The font scale starts at 1, meaning unscaled, and copy carries it over.
     */
    private float mDisf = 1;
    private final CaptionObject mCaptionObject;

    public WordInfo(String styleId, long start, long end, CaptionObject captionObject) {
        mStyleId = styleId;
        mStart = start;
        mEnd = end;
        mCaptionObject = captionObject;
    }

    public WordInfo copy() {
        WordInfo w = new WordInfo(mStyleId, mStart, mEnd, mCaptionObject);
        w.mDisf = mDisf;
        return w;
    }

    public long getStart() { return mStart; }

    /** Seconds. */
    public float getDuration() { return (mEnd - mStart) / 1000f; }

    public String getStyleId() { return mStyleId; }

    public CaptionObject getCaptionObject() { return mCaptionObject; }

    public float getDisf() { return mDisf; }

    public void setDisf(float disf) { mDisf = disf; }
}
