package com.bravotra.watermark.model;

import android.graphics.Bitmap;

/** A cached timeline frame, or the mark that it is being made. */
public class ThumbInfo {
    private final Bitmap bmp;
    public boolean isloading;

    public ThumbInfo(Bitmap bmp) { this.bmp = bmp; }

    public Bitmap getBmp() { return bmp; }

    public boolean isIsloading() { return isloading; }

    public void setIsloading(boolean isloading) { this.isloading = isloading; }
}
