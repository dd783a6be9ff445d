/* Stand-in for the outside ML Kit class FaceDetectorOptions: only the members this app calls; keeps the detector settings. */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int PERFORMANCE_MODE_FAST = 1;

    int performanceMode, landmarkMode, contourMode, classificationMode;
    float minFaceSize = 0.1f;

    public static class Builder {
        private final FaceDetectorOptions o = new FaceDetectorOptions();

        public Builder setPerformanceMode(int mode) { o.performanceMode = mode; return this; }

        public Builder setLandmarkMode(int mode) { o.landmarkMode = mode; return this; }

        public Builder setContourMode(int mode) { o.contourMode = mode; return this; }

        public Builder setClassificationMode(int mode) { o.classificationMode = mode; return this; }

        public Builder setMinFaceSize(float size) { o.minFaceSize = size; return this; }

        /**
         * This returns the builder's own object, which later setter calls still change; ML Kit
         * instead builds a separate options object.
         */
        public FaceDetectorOptions build() { return o; }
    }
}
