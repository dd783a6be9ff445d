package com.lannovo.uisdk.bean.model;

/** A doodle: the picture the user drew (a file) over the image. */
public class GraffitiInfo {
    private String mPath;

    public GraffitiInfo(String path) {
        mPath = path;
    }

    public String getPath() { return mPath; }
    public void setPath(String path) { mPath = path; }
}
