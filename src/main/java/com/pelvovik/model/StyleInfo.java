package com.pelvovik.model;

/** A sticker of the catalogue: its file, and where it is unpacked once downloaded. */
public class StyleInfo {
    public String pid, name, file, mlocalpath;
    public boolean isdownloaded;
    /** From config.json (CommonStyleUtils.getConfig): height of the source pictures, and the frames (ms, picture path). */
    public double srcHeight;
    public android.util.SparseArray<com.alvaza.models.caption.FrameInfo> frameArray = new android.util.SparseArray<>();

    public StyleInfo(String pid, String name, String file, String localPath) {
        this.pid = pid;
        this.name = name;
        this.file = file;
        mlocalpath = localPath;
        java.io.File[] f = new java.io.File(localPath).listFiles();
        isdownloaded = f != null && f.length > 0;
    }
}
