/*
 * Holds one doodle's id, image path and timeline range in milliseconds, and mirrors that range, in
 * seconds, onto an engine caption layer built from the path. Instances sort by start time. The end
 * can move later but the start cannot, so the layer's start never changes.
 */
package com.dalrivio.publik.model;

import com.alvaza.models.caption.CaptionLiteObject;

/** A doodle of the editor: its picture as an engine layer over a timeline (ms); sorted by start. */
public class GraffitiInfo implements Comparable<GraffitiInfo> {
    private final int mId, mStart;
    private int mEnd;
    private final String mPath;
    private final CaptionLiteObject mLiteObject;

    public GraffitiInfo(int id, String path, int start, int end) {
        mId = id;
        mPath = path;
        mStart = start;
        mEnd = end;
        mLiteObject = new CaptionLiteObject(null, path);
        // The engine takes seconds, so milliseconds are divided by 1000f; start 1500 and end 4000
        // become 1.5 and 4.0.
        mLiteObject.setTimelineRange(start / 1000f, end / 1000f);
    }

    public int getId() { return mId; }

    public int getStart() { return mStart; }

    public int getEnd() { return mEnd; }

    public void setTimelineTo(int end) {
        mEnd = end;
        // Keeps the layer's range in step with mEnd; the start is sent again unchanged.
        mLiteObject.setTimelineRange(mStart / 1000f, end / 1000f);
    }

    public CaptionLiteObject getLiteObject() { return mLiteObject; }

    /**
     * The copy builds its own layer from the path instead of sharing this one.
     */
    public GraffitiInfo copyAll() { return new GraffitiInfo(mId, mPath, mStart, mEnd); }

    /**
     * Compares start only, so two doodles with the same start compare equal whatever their ids.
     */
    @Override
    public int compareTo(GraffitiInfo o) { return Integer.compare(mStart, o.mStart); }
}
