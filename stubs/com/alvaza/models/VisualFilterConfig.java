/* Stand-in for the outside AlvaZa SDK class VisualFilterConfig: only the members this app calls; a filter or adjustment that keeps its id, lookup path and values, with nested chroma key, beauty, face and liquify configs. */
package com.alvaza.models;

import android.graphics.PointF;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class VisualFilterConfig {
    public static final int FILTER_LOOKUP = 65537;
    private final String type = getClass().getName();
    private int id;
    private String filterFilePath;
    public float defaultValue = 1;
    private float brightness, contrast, saturation, sharpen, temperature, tint, highlights, shadows,
            graininess, lightSensation, fade, timelineStart, timelineEnd;

    public VisualFilterConfig(int id) { this.id = id; }
    public VisualFilterConfig(int id, float value) { this(id); defaultValue = value; }
    public VisualFilterConfig(String lookupPath) { this(FILTER_LOOKUP); filterFilePath = lookupPath; }

    public String getType() { return type; }
    public int getId() { return id; }
    public String getFilterFilePath() { return filterFilePath; }
    public VisualFilterConfig copy() {
        VisualFilterConfig c = new VisualFilterConfig(id, defaultValue);
        c.filterFilePath = filterFilePath;
        return c;
    }
    @Override public boolean equals(Object o) { return o instanceof VisualFilterConfig && id == ((VisualFilterConfig) o).id && java.util.Objects.equals(filterFilePath, ((VisualFilterConfig) o).filterFilePath); }
    @Override public int hashCode() { return java.util.Objects.hash(id, filterFilePath); }
    public float getDefaultValue() { return defaultValue; }
    public float getDefaultIntegerValue() { return Math.round(defaultValue * 100); }
    public VisualFilterConfig setDefaultValue(float v) { defaultValue = v; return this; }
    public VisualFilterConfig setTimelineRange(float start, float end) { timelineStart = start; timelineEnd = end; return this; }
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
    public float getTint() { return tint; }
    public void setTint(float v) { tint = v; }
    public float getHighlights() { return highlights; }
    public void setHighlights(float v) { highlights = v; }
    public float getShadows() { return shadows; }
    public void setShadows(float v) { shadows = v; }
    public float getGraininess() { return graininess; }
    public void setGraininess(float v) { graininess = v; }
    public float getLightSensation() { return lightSensation; }
    public void setLightSensation(float v) { lightSensation = v; }
    public float getFade() { return fade; }
    public void setFade(float v) { fade = v; }

    public static class ChromaKey extends VisualFilterConfig {
        private int color, mode = 1;
        private float thresholdLower, thresholdUpper;

        public ChromaKey(int color) { super(65554); this.color = color; }
        public int getColor() { return color; }
        public int getMode() { return mode; }
        public void setMode(int m) { mode = m; }
        public float getThresholdLower() { return thresholdLower; }
        public void setThresholdLower(float v) { thresholdLower = v; }
        public float getThresholdUpper() { return thresholdUpper; }
        public void setThresholdUpper(float v) { thresholdUpper = v; }
    }

    public static class SkinBeauty extends VisualFilterConfig {
        private float whitening, ruddy;

        public SkinBeauty(float level) { super(65555, level); }
        public float getWhitening() { return whitening; }
        public void setWhitening(float v) { whitening = v; }
        public float getRuddy() { return ruddy; }
        public void setRuddy(float v) { ruddy = v; }
    }

    public static class FaceAdjustment extends VisualFilterConfig {
        private float bigEyes, faceLift;

        public FaceAdjustment() { super(65556); }
        public float getBigEyes() { return bigEyes; }
        public float getFaceLift() { return faceLift; }
    }

    public static class FaceAdjustmentExtra extends VisualFilterConfig {
        private float chinHeight, chinWidth, eyeDistance, eyeHeight, eyeSlant, eyeWidth, faceWidth, lipLower, lipUpper,
                mouthWidth, noseHeight, noseWidth, smile;

        public FaceAdjustmentExtra() { super(65557); }
        public float getChinHeight() { return chinHeight; }
        public float getChinWidth() { return chinWidth; }
        public float getEyeDistance() { return eyeDistance; }
        public float getEyeHeight() { return eyeHeight; }
        public float getEyeSlant() { return eyeSlant; }
        public float getEyeWidth() { return eyeWidth; }
        public float getFaceWidth() { return faceWidth; }
        public float getLipLower() { return lipLower; }
        public float getLipUpper() { return lipUpper; }
        public float getMouthWidth() { return mouthWidth; }
        public float getNoseHeight() { return noseHeight; }
        public float getNoseWidth() { return noseWidth; }
        public float getSmile() { return smile; }
    }

    public static class Liquify extends VisualFilterConfig {
        public static class Pencil {
            public final float radius;

            public Pencil(float radius) { this.radius = radius; }
        }

        private final int width, height;
        private float duration;
        private String maskImagePath;
        private List<List<PointF>> tracks = new ArrayList<>(), railings = new ArrayList<>();
        private List<Float> radii = new ArrayList<>();

        public Liquify(int width, int height) { super(65558); this.width = width; this.height = height; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public float getDuration() { return duration; }
        public void setDuration(float d) { duration = d; }
        public String getMaskImagePath() { return maskImagePath; }
        public void setMaskImagePath(String path) { maskImagePath = path; }
        public Size getMaskRecommendSize() { return new Size(width, height); }
        public void startTrack(Pencil pencil, float x, float y) {
            List<PointF> track = new ArrayList<>();
            track.add(new PointF(x, y));
            tracks.add(track);
            radii.add(pencil.radius);
        }
        public void trackTo(float x, float y) { if (!tracks.isEmpty()) tracks.get(tracks.size() - 1).add(new PointF(x, y)); }
        public void appendRailing(List<PointF> railing) { railings.add(new ArrayList<>(railing)); }
        public void reset() { tracks.clear(); radii.clear(); }
        public void resetRailing() { railings.clear(); }
        public Liquify copy() {
            Liquify l = new Liquify(width, height);
            l.duration = duration;
            l.maskImagePath = maskImagePath;
            l.tracks = new ArrayList<>(tracks);
            l.radii = new ArrayList<>(radii);
            l.railings = new ArrayList<>(railings);
            return l;
        }
    }
}
