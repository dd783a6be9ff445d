package com.dalrivio.lite.ae.model;

/** A pre-processing step of an AE template; segment = the person is cut out of the camera frames. */
public class PreProcessInfo {
    private final boolean mSegment;

    public PreProcessInfo(boolean segment) { mSegment = segment; }

    public boolean isSegment() { return mSegment; }
}
