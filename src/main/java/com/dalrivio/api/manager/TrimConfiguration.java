/*
 * Holds trim screen options, set through a chainable builder whose get() returns its own instance.
 * Unset values are a 720 minimum side and 4.0 Mbps, with 1:1 allowed but not the default, and
 * mode, type and duration at 0.
 */
package com.dalrivio.api.manager;

/** Trim screen options. */
public class TrimConfiguration {
    public int videoMinSide = 720, trimReturnMode, trimType;
    public double videoBitRate = 4.0;
    public boolean default1x1CropMode, enable1x1 = true;
    public float trimDuration;

    public static class Builder {
        private final TrimConfiguration c = new TrimConfiguration();

        public Builder setVideoMinSide(int v) { c.videoMinSide = v; return this; }
        public Builder setVideoBitRate(double mbps) { c.videoBitRate = mbps; return this; }
        public Builder setDefault1x1CropMode(boolean b) { c.default1x1CropMode = b; return this; }
        public Builder setTrimReturnMode(int m) { c.trimReturnMode = m; return this; }
        public Builder setTrimType(int t) { c.trimType = t; return this; }
        /**
         * enable1x1 starts true, so only an explicit false turns the 1:1 option off.
         */
        public Builder enable1x1(boolean b) { c.enable1x1 = b; return this; }
        public Builder setTrimDuration(float s) { c.trimDuration = s; return this; }

        public TrimConfiguration get() { return c; }
    }
}
