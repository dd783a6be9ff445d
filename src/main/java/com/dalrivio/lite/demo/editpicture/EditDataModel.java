/*
 * Holds the adjustment values of one picture edit as plain mutable fields. copy and setData
 * transfer every field, and recycler resets them by copying from a fresh instance, so defaults
 * live only in the field initializers.
 */
package com.dalrivio.lite.demo.editpicture;

/** Adjust values of the picture being edited (bright, contrast, saturation 0..2 with 1 neutral; others 0..1; tilt-shift mode 0..2). */
public class EditDataModel {
    /**
     * bright, contrast and saturation start at the neutral 1; every other value starts at 0.
     */
    private float lightEnhancement, bright = 1f, contrast = 1f, saturation = 1f, halo, granules, sharp, shadowValue, highlightValue;
    private int shadowColor, highlightColor, tilt;

    /**
     * Returns an independent instance, so the caller can change it without touching this one.
     */
    public EditDataModel copy() {
        EditDataModel m = new EditDataModel();
        m.setData(this);
        return m;
    }

    /**
     * Copies field by field from a non-null source; a field added to the class but not here is
     * silently lost by copy and recycler.
     */
    public void setData(EditDataModel o) {
        lightEnhancement = o.lightEnhancement;
        bright = o.bright;
        contrast = o.contrast;
        saturation = o.saturation;
        halo = o.halo;
        granules = o.granules;
        sharp = o.sharp;
        shadowValue = o.shadowValue;
        highlightValue = o.highlightValue;
        shadowColor = o.shadowColor;
        highlightColor = o.highlightColor;
        tilt = o.tilt;
    }

    /**
     * Restores the initializer defaults: 1 for bright, contrast and saturation, 0 for the rest.
     */
    public void recycler() { setData(new EditDataModel()); }

    public float getLightEnhancement() { return lightEnhancement; }
    public void setLightEnhancement(float v) { lightEnhancement = v; }
    public float getBright() { return bright; }
    public void setBright(float v) { bright = v; }
    public float getContrast() { return contrast; }
    public void setContrast(float v) { contrast = v; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float v) { saturation = v; }
    public float getHalo() { return halo; }
    public void setHalo(float v) { halo = v; }
    public float getGranules() { return granules; }
    public void setGranules(float v) { granules = v; }
    public float getSharp() { return sharp; }
    public void setSharp(float v) { sharp = v; }
    public int getShadowColor() { return shadowColor; }
    public void setShadowColor(int c) { shadowColor = c; }
    public int getHighlightColor() { return highlightColor; }
    public void setHighlightColor(int c) { highlightColor = c; }
    public float getShadowValue() { return shadowValue; }
    public void setShadowValue(float v) { shadowValue = v; }
    public float getHighlightValue() { return highlightValue; }
    public void setHighlightValue(float v) { highlightValue = v; }
    public int getTilt() { return tilt; }
    public void setTilt(int t) { tilt = t; }
}
