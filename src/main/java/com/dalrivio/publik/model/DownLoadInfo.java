package com.dalrivio.publik.model;

import com.alvaza.base.downfile.utils.DownLoadUtils;

/** A running catalogue download: the category and position it was started from, and its progress. */
public class DownLoadInfo {
    private final int sortId, position;
    private final DownLoadUtils utils;
    private int progress;

    public DownLoadInfo(int sortId, int position, DownLoadUtils utils) {
        this.sortId = sortId;
        this.position = position;
        this.utils = utils;
    }

    public int getSortId() { return sortId; }
    public int getPosition() { return position; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
