package com.pelvovik.model;

/** A picked sound: name, local file and the chosen range in ms. */
public class AudioMusicInfo {
    private final String name, path;
    private final int start, end;

    public AudioMusicInfo(String name, String path, int start, int end) {
        this.name = name;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public String getName() { return name; }

    public String getPath() { return path; }

    public int getStart() { return start; }

    public int getEnd() { return end; }
}
