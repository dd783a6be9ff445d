/* Stand-in for the outside ML Kit class SelfieSegmenterOptions: only the members this app calls; keeps the segmenter settings. */
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;

    int detectorMode = 2;

    public static class Builder {
        private final SelfieSegmenterOptions o = new SelfieSegmenterOptions();

        public Builder setDetectorMode(int mode) { o.detectorMode = mode; return this; }

        public SelfieSegmenterOptions build() { return o; }
    }
}
