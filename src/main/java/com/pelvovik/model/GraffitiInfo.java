/*
 * Describes one doodle picture shown over a time range. setPath must be called before
 * createObject, which builds the engine caption object from that path and converts the
 * milliseconds to seconds.
 */
package com.pelvovik.model;

import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.utils.Utils;

/** A doodle picture shown over the video from..to (ms). */
public class GraffitiInfo {
    private final int mId = Utils.getRandomId();
    private final int mFrom;
    private int mTo;
    private String mPath;
    private CaptionLiteObject mLiteObject;

    public GraffitiInfo(int from, int to) {
        mFrom = from;
        mTo = to;
    }

    public int getId() { return mId; }

    public int getStart() { return mFrom; }

    public int getEnd() { return mTo; }

    public void setTimelineTo(int to) { mTo = to; }

    public void setPath(String path) { mPath = path; }

    /**
     * For example, from 1500 and to 4000 give a range of 1.5 to 4.0 s. A later setTimelineTo only
     * changes mTo, so an object already built keeps its old end until createObject runs again.
     */
    public void createObject() {
        mLiteObject = new CaptionLiteObject(null, mPath);
        mLiteObject.setTimelineRange(mFrom / 1000f, mTo / 1000f);
    }

    public CaptionLiteObject getLiteObject() { return mLiteObject; }
}
