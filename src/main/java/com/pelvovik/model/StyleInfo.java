package com.pelvovik.model;

/** A sticker of the catalogue: its file, and where it is unpacked once downloaded. */
public class StyleInfo {
    public String pid, name, file, mlocalpath;
    public boolean isdownloaded;

    public StyleInfo(String pid, String name, String file, String localPath) {
        this.pid = pid;
        this.name = name;
        this.file = file;
        mlocalpath = localPath;
        java.io.File[] f = new java.io.File(localPath).listFiles();
        isdownloaded = f != null && f.length > 0;
    }
}
