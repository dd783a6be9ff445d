package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;

/** A blur / mosaic (type 9) / watermark-removal (type 999) region of the video over a time range in ms. */
public class MOInfo {
    /** The engine region, bound to the preview while it is edited. */
    public static class MOObject extends DewatermarkObject {
        public void setMOType(Type type) { setMORectF(type, getShowRectF()); }

        public void remove() { setVirtualVideo(null, null); }

        private transient com.alvaza.VirtualVideo mVideo;
        private int mParentWidth, mParentHeight;

        @Override
        public void setVirtualVideo(com.alvaza.VirtualVideo video, com.alvaza.VirtualVideoView view) {
            mVideo = video;
            super.setVirtualVideo(video, view);
        }

        /** Size in pixels of the preview the region's rect (fractions) is drawn on. */
        public void setParentSize(int width, int height) {
            mParentWidth = width;
            mParentHeight = height;
        }

        /** Leaving edit mode hands the region to the bound video to render. */
        @Override
        public void quitEditCaptionMode(boolean quit) {
            if (quit && mVideo != null) mVideo.addDewatermark(this);
        }
    }

    private final MOObject mObject = new MOObject();
    private final RectF mShowRectF = new RectF();
    private int mId, mStart, mEnd, mType, mStyleId;
    private String mName;

    public MOInfo() {
    }

    public MOInfo(MOInfo src) {
        mId = src.mId;
        mName = src.mName;
        mType = src.mType;
        mStyleId = src.mStyleId;
        setTimelineRange(src.mStart, src.mEnd, false);
        mObject.setMORectF(src.mObject.getType(), src.mObject.getShowRectF());
        setValue(src.getValue());
        setShowRectF(src.mShowRectF);
    }

    public MOObject getObject() { return mObject; }

    public int getId() { return mId; }
    public void setId(int id) { mId = id; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public int getmType() { return mType; }
    public void setmType(int type) { mType = type; }
    public int getStyleId() { return mStyleId; }
    public void setStyleId(int styleId) { mStyleId = styleId; }
    public int getStart() { return mStart; }
    public int getEnd() { return mEnd; }

    /** refresh: the preview is redrawn by the caller */
    public void setTimelineRange(int start, int end, boolean refresh) {
        mStart = start;
        mEnd = end;
        mObject.setTimelineRange(start / 1000f, end / 1000f);
    }

    public float getValue() { return mObject.getValue(); }
    public void setValue(float value) { mObject.setValue(value); }

    public RectF getShowRectF() { return mShowRectF; }

    public void setShowRectF(RectF rectF) {
        mShowRectF.set(rectF);
        if (!rectF.isEmpty()) mObject.setShowRectF(rectF);
    }
}
