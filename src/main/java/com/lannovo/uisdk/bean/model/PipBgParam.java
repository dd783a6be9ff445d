package com.lannovo.uisdk.bean.model;

/** Tag of a picture-in-picture background: a picture path, or empty for a plain colour. */
public class PipBgParam {
    private final String mPath;
    private final int mColor;

    public PipBgParam(String path, int color) {
        mPath = path == null ? "" : path;
        mColor = color;
    }

    public String getPath() { return mPath; }
    public int getColor() { return mColor; }
}
