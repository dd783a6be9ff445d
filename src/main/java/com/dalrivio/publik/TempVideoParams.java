package com.dalrivio.publik;

/** Values of the video being edited that panels share. */
public class TempVideoParams {
    private static final TempVideoParams sInstance = new TempVideoParams();
    private int mEditingVideoDuration;

    public static TempVideoParams getInstance() { return sInstance; }

    /** ms */
    public void setEditingVideoDuration(int duration) { mEditingVideoDuration = duration; }

    public int getEditingVideoDuration() { return mEditingVideoDuration; }
}
