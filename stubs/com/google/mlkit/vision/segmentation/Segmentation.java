/* Stand-in for the outside ML Kit class Segmentation: only the members this app calls; makes Segmenter clients. */
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public class Segmentation {
    public static Segmenter getClient(SelfieSegmenterOptions options) { return new Segmenter(); }
}
