/*
 * Timeline entry holding two ranges: start and end, used by the setters and getRect, and a
 * timelineFrom/timelineTo pair changed only through setTimeLine; the three-argument constructor
 * starts both equal, and they can then move independently.
 */
package com.bravotra.watermark.model;

import android.graphics.Rect;

/** One item on the timeline: times (ms), its span on the strip (px) and label. */
public class SubInfo {
    private final int id;
    private int start, end, timelineFrom, timelineTo, itemHeight;
    private String str = "";

    public SubInfo(int start, int end, int id) {
        this.start = timelineFrom = start;
        this.end = timelineTo = end;
        this.id = id;
    }

    /**
     * Copies src with a new row height: the timeline pair goes through the other constructor, then
     * start, end and label are overwritten with src's own.
     */
    public SubInfo(SubInfo src, int itemHeight) {
        this(src.timelineFrom, src.timelineTo, src.id);
        start = src.start;
        end = src.end;
        str = src.str;
        this.itemHeight = itemHeight;
    }

    public int getStart() { return start; }

    public void setStart(int start) { this.start = start; }

    public int getEnd() { return end; }

    public void setEnd(int end) { this.end = end; }

    public int getId() { return id; }

    public String getStr() { return str; }

    public void setStr(String str) { this.str = str; }

    public void setTimeLine(int from, int to) {
        timelineFrom = from;
        timelineTo = to;
    }

    public int getTimelinefrom() { return timelineFrom; }

    public int getTimelineTo() { return timelineTo; }

    public Rect getRect() { return new Rect(start, 0, end, itemHeight); }
}
