/*
 * Export settings are built fluently: Builder setters fill public fields of one configuration
 * object, and the getters turn them into what an encoder needs. Unset values keep the field
 * defaults: shortest side 720, 30 frames per second and a 4 Mbps bit rate, with other numbers 0,
 * flags false and paths null.
 */
package com.pelvovik.manager;

public class ExportConfigurationVEMulti {
    public String savePath, relativeName, relativePath, trailerPath, watermarkPath, textWatermark;
    public boolean saveToAlbum, sizeDialog, customGuide, textWatermarkEnabled;
    public int minSide = 720, frameRate = 30, watermarkGravity, watermarkShowMode, textSize, textColor, textShadowColor;
    /**
     * Bit rate in megabits per second; getVideoBitRateBps converts it.
     */
    public double bitRate = 4;
    public float videoDuration, importDuration, trailerDuration;

    /**
     * A watermark applies when an image path is set or the text watermark is enabled, even if the
     * text content is null.
     */
    public boolean isWatermark() { return watermarkPath != null || textWatermarkEnabled; }

    public boolean isUseCustomExportGuide() { return customGuide; }

    public int getVideoMinSide() { return minSide; }

    /**
     * Converts megabits to bits per second: the default 4 gives 4,000,000 and 2.5 gives 2,500,000.
     * The cast clamps rates above about 2147 Mbps to Integer.MAX_VALUE.
     */
    public int getVideoBitRateBps() { return (int) (bitRate * 1000 * 1000); }

    public int getVideoFrameRate() { return frameRate; }

    public static class Builder {
        private final ExportConfigurationVEMulti c = new ExportConfigurationVEMulti();

        public Builder setSavePath(String v) { c.savePath = v; return this; }
        public Builder saveToAlbum(boolean v) { c.saveToAlbum = v; return this; }
        public Builder setRelativePath(String name, String path) { c.relativeName = name; c.relativePath = path; return this; }
        public Builder setVideoMinSide(int v) { c.minSide = v; return this; }
        public Builder setVideoBitRate(double mbps) { c.bitRate = mbps; return this; }
        public Builder setVideoFrameRate(int v) { c.frameRate = v; return this; }
        public Builder useExportVideoSizeDialog(boolean v) { c.sizeDialog = v; return this; }
        public Builder useCustomExportGuide(boolean v) { c.customGuide = v; return this; }
        public Builder setVideoDuration(float v) { c.videoDuration = v; return this; }
        public Builder setImportVideoDuration(float v) { c.importDuration = v; return this; }
        public Builder setTrailerPath(String v) { c.trailerPath = v; return this; }
        public Builder setTrailerDuration(float v) { c.trailerDuration = v; return this; }
        public Builder setWatermarkPath(String v) { c.watermarkPath = v; return this; }
        public Builder setWatermarkGravity(int v) { c.watermarkGravity = v; return this; }
        public Builder setAdj(int x, int y) { return this; }
        public Builder setWatermarkShowMode(int v) { c.watermarkShowMode = v; return this; }
        public Builder enableTextWatermark(boolean v) { c.textWatermarkEnabled = v; return this; }
        public Builder setTextWatermarkContent(String v) { c.textWatermark = v; return this; }
        public Builder setTextWatermarkSize(int v) { c.textSize = v; return this; }
        public Builder setTextWatermarkColor(int v) { c.textColor = v; return this; }
        public Builder setTextWatermarkShadowColor(int v) { c.textShadowColor = v; return this; }
        /**
         * Returns the builder's own object, not a copy, so later setter calls still change it.
         */
        public ExportConfigurationVEMulti get() { return c; }
    }
}
