/*
 * Holds compression settings with defaults of 4 Mbps and 30 fps, an output size of 0 by 0 and
 * hardware coding off until the builder sets them.
 */
package com.dalrivio.api.manager;

/** Settings for SdkEntry.onCompressVideo: bit rate in Mbps, output size (0 = source), frame rate, save folder. */
public class CompressConfiguration {
    public boolean enableHWCode;
    public float bitRate = 4f;
    public int width, height, frameRate = 30;
    public String savePath;

    public static class Builder {
        private final CompressConfiguration c = new CompressConfiguration();

        public Builder enableHWCode(boolean b) { c.enableHWCode = b; return this; }
        /**
         * Narrows the double to float, so a value like 2.5 is kept as 2.5f.
         */
        public Builder setBitRate(double mbps) { c.bitRate = (float) mbps; return this; }
        public Builder setVideoSize(int w, int h) { c.width = w; c.height = h; return this; }
        public Builder setFrameRate(int fps) { c.frameRate = fps; return this; }
        public Builder setSavePath(String p) { c.savePath = p; return this; }

        public CompressConfiguration get() { return c; }
    }
}
