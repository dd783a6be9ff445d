package com.pelvovik.api;

/** A saved draft as the draft list sees it. */
public interface IShortVideoInfo {
    int getId();

    String getUBid();

    boolean isUpload();

    String getName();

    long getCreateTime();

    float getDuration();

    String getCover();

    boolean isUpgrade();

    /** Blocking: run off the UI thread. */
    void onUpgrade();
}
