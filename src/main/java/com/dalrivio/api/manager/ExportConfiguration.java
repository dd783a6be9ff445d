/*
 * Holds export options as public fields, set through a chainable builder whose get() returns its
 * own instance. Unset fields default to a 720 minimum side, 30 fps and a 4.0 Mbps bit rate, with
 * paths null and other numbers 0.
 */
package com.dalrivio.api.manager;

/** Where and how the screens save what they export. */
public class ExportConfiguration {
    public String saveDir, trailerPath, watermarkPath, artist, relativePath, relativePathAudio;
    public boolean saveToAlbum, useCustomExportGuide;
    public int videoMinSide = 720, frameRate = 30, watermarkGravity, watermarkShowMode, adjX, adjY;
    public double videoBitRate = 4.0;
    public float trailerDuration, videoDuration, importVideoDuration;

    public String getArtist() { return artist; }
    /**
     * These snake-case accessors return the camelCase relative-path fields that the builder fills.
     */
    public String getRelative_path() { return relativePath; }
    public String getRelative_path_audio() { return relativePathAudio; }
    public int getVideoMinSide() { return videoMinSide; }

    public static class Builder {
        private final ExportConfiguration c = new ExportConfiguration();

        public Builder setSavePath(String p) { c.saveDir = p; return this; }
        public Builder saveToAlbum(boolean b) { c.saveToAlbum = b; return this; }
        /**
         * Sets the artist and both relative paths in one call; passing null for one of them clears
         * that field.
         */
        public Builder setRelativePath(String artist, String relativePath, String relativePathAudio) {
            c.artist = artist;
            c.relativePath = relativePath;
            c.relativePathAudio = relativePathAudio;
            return this;
        }
        /**
         * Replaces the 720 default.
         */
        public Builder setVideoMinSide(int v) { c.videoMinSide = v; return this; }
        public Builder setVideoBitRate(double mbps) { c.videoBitRate = mbps; return this; }
        /**
         * Writes frameRate; the default of 30 holds when this is never called.
         */
        public Builder setVideoFrameRate(int v) { c.frameRate = v; return this; }
        public Builder setTrailerPath(String p) { c.trailerPath = p; return this; }
        public Builder setTrailerDuration(float s) { c.trailerDuration = s; return this; }
        public Builder setVideoDuration(float s) { c.videoDuration = s; return this; }
        public Builder setImportVideoDuration(float s) { c.importVideoDuration = s; return this; }
        public Builder setWatermarkPath(String p) { c.watermarkPath = p; return this; }
        public Builder setWatermarkGravity(int g) { c.watermarkGravity = g; return this; }
        /**
         * Sets the horizontal and vertical watermark offsets in one call, so neither can be
         * changed alone.
         */
        public Builder setAdj(int x, int y) { c.adjX = x; c.adjY = y; return this; }
        public Builder setWatermarkShowMode(int m) { c.watermarkShowMode = m; return this; }
        public Builder useCustomExportGuide(boolean b) { c.useCustomExportGuide = b; return this; }

        /**
         * The returned object is the one the setters wrote to, so later builder calls still change
         * it.
         */
        public ExportConfiguration get() { return c; }
    }
}
