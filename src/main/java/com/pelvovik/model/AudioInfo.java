package com.pelvovik.model;

/** A voice-over recording placed on the timeline from the start to the end of recording (ms). */
public class AudioInfo {
    private final int mId;
    private final String mPath;
    private int mStart, mEnd;

    public AudioInfo(int id, String path) {
        mId = id;
        mPath = path;
    }

    public int getId() { return mId; }

    public String getPath() { return mPath; }

    public int getStartRecordTime() { return mStart; }

    public void setStartRecordTime(int ms) { mStart = ms; }

    public int getEndRecordTime() { return mEnd; }

    public void setEndRecordTime(int ms) { mEnd = ms; }
}
