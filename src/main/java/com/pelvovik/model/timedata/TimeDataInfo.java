package com.pelvovik.model.timedata;

/** One item of an edit track on the timeline: its type, id, index in its list, time span (ms) and lane colour. */
public class TimeDataInfo {
    private final int type, id, index, timelineStart, timelineEnd, color;

    public TimeDataInfo(int type, int id, int index, int timelineStart, int timelineEnd, int color) {
        this.type = type;
        this.id = id;
        this.index = index;
        this.timelineStart = timelineStart;
        this.timelineEnd = timelineEnd;
        this.color = color;
    }

    public int getType() { return type; }

    public int getId() { return id; }

    public int getIndex() { return index; }

    public int getTimelineStart() { return timelineStart; }

    public int getTimelineEnd() { return timelineEnd; }

    public int getColor() { return color; }
}
