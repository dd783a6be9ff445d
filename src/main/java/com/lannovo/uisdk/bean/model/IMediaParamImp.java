/*
 * Plain mutable holder of colour-adjust values. No setter checks a range, so each stores exactly
 * what it receives. A new instance starts with every float at 0.0f and vignetteId at 0.
 */
package com.lannovo.uisdk.bean.model;

/** Colour-adjust values of a media (brightness, contrast, ... vignette). */
public class IMediaParamImp {
    private float brightness, contrast, saturation, sharpen, temperature, tintValue, highlightsValue, shadowsValue, graininess,
            lightSensation, fade, vignette;
    /**
     * An int kept separately from the float vignette; the two are set independently.
     */
    private int vignetteId;

    /**
     * These getter and setter pairs have no side effects. Changing a value here notifies nothing
     * and does not reapply the adjustment to any media.
     */
    public float getBrightness() { return brightness; }
    public void setBrightness(float v) { brightness = v; }
    public float getContrast() { return contrast; }
    public void setContrast(float v) { contrast = v; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float v) { saturation = v; }
    public float getSharpen() { return sharpen; }
    public void setSharpen(float v) { sharpen = v; }
    public float getTemperature() { return temperature; }
    public void setTemperature(float v) { temperature = v; }
    public float getTintValue() { return tintValue; }
    public void setTintValue(float v) { tintValue = v; }
    public float getHighlightsValue() { return highlightsValue; }
    public void setHighlightsValue(float v) { highlightsValue = v; }
    public float getShadowsValue() { return shadowsValue; }
    public void setShadowsValue(float v) { shadowsValue = v; }
    public float getGraininess() { return graininess; }
    public void setGraininess(float v) { graininess = v; }
    public float getLightSensation() { return lightSensation; }
    public void setLightSensation(float v) { lightSensation = v; }
    public float getFade() { return fade; }
    public void setFade(float v) { fade = v; }
    public float getVignette() { return vignette; }
    public void setVignette(float v) { vignette = v; }
    public int getVignetteId() { return vignetteId; }
    public void setVignetteId(int v) { vignetteId = v; }
}
