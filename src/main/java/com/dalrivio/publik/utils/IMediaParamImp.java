/*
 * Holds the video's toning values, NaN until adjusted, and turns four of them into one engine
 * filter config. copy makes a separate instance with all seven fields, so setters on one never
 * change the other.
 */
package com.dalrivio.publik.utils;

import com.alvaza.models.VisualFilterConfig;

/** Toning values of the video (NaN: not adjusted); vignetteId -1: no vignette. */
public class IMediaParamImp {
    /**
     * NaN marks a value that was never set; comparing with == never matches NaN, so use
     * Float.isNaN to test for it.
     */
    private float mBrightness = Float.NaN, mContrast = Float.NaN, mSaturation = Float.NaN, mSharpen = Float.NaN,
            mWhite = Float.NaN, mVignette = Float.NaN;
    private int mVignetteId = -1;

    public IMediaParamImp copy() {
        IMediaParamImp p = new IMediaParamImp();
        p.mBrightness = mBrightness;
        p.mContrast = mContrast;
        p.mSaturation = mSaturation;
        p.mSharpen = mSharpen;
        p.mWhite = mWhite;
        p.mVignette = mVignette;
        p.mVignetteId = mVignetteId;
        return p;
    }

    /** the toning as one engine filter config (id 0) */
    public VisualFilterConfig toFilterConfig() {
        // Only brightness, contrast, saturation and sharpen go into the config, passed as they
        // are, NaN included; white balance and vignette are not part of it.
        VisualFilterConfig c = new VisualFilterConfig(0);
        c.setBrightness(mBrightness);
        c.setContrast(mContrast);
        c.setSaturation(mSaturation);
        c.setSharpen(mSharpen);
        return c;
    }

    public float getBrightness() { return mBrightness; }
    public void setBrightness(float v) { mBrightness = v; }
    public float getContrast() { return mContrast; }
    public void setContrast(float v) { mContrast = v; }
    public float getSaturation() { return mSaturation; }
    public void setSaturation(float v) { mSaturation = v; }
    public float getSharpen() { return mSharpen; }
    public void setSharpen(float v) { mSharpen = v; }
    public float getWhite() { return mWhite; }
    public void setWhite(float v) { mWhite = v; }
    public float getVignette() { return mVignette; }
    public void setVignette(float v) { mVignette = v; }
    public int getVignetteId() { return mVignetteId; }
    public void setVignetteId(int v) { mVignetteId = v; }
}
