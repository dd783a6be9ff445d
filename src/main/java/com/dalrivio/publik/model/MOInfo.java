/*
 * Pairs an id with its own engine region object for blur, mosaic or watermark removal, and can
 * copy it into a new one.
 */
package com.dalrivio.publik.model;

import com.alvaza.models.DewatermarkObject;

/** A blur / mosaic / watermark-removal region of the editor. */
public class MOInfo {
    private final int mId;
    private final DewatermarkObject mObject = new DewatermarkObject();

    public MOInfo(int id) { mId = id; }

    public int getId() { return mId; }

    public DewatermarkObject getObject() { return mObject; }

    /**
     * Moves type with rect, value and timeline range into the fresh object made by the constructor
     * instead of sharing this one.
     */
    public MOInfo copy() {
        MOInfo m = new MOInfo(mId);
        m.mObject.setMORectF(mObject.getType(), mObject.getShowRectF());
        m.mObject.setValue(mObject.getValue());
        m.mObject.setTimelineRange(mObject.getTimelineStart(), mObject.getTimelineEnd());
        return m;
    }
}
