/*
 * Places one filter config on a span of the timeline in milliseconds; copy and offset let a span
 * be duplicated and moved.
 */
package com.pelvovik.model;

import com.alvaza.models.VisualFilterConfig;

/** A filter over a span of the timeline (ms). */
public class FilterInfo {
    private final VisualFilterConfig mConfig;
    private int mStart, mEnd;

    public FilterInfo(VisualFilterConfig config, int start, int end) {
        mConfig = config;
        mStart = start;
        mEnd = end;
    }

    public VisualFilterConfig getConfig() { return mConfig; }

    public int getStartTime() { return mStart; }

    public int getEndTime() { return mEnd; }

    /**
     * The copy shares the same config object; only its times are separate.
     */
    public FilterInfo copy() { return new FilterInfo(mConfig, mStart, mEnd); }

    /**
     * Both ends move by the same amount, so the span's length stays the same.
     */
    public void offset(int ms) {
        mStart += ms;
        mEnd += ms;
    }
}
