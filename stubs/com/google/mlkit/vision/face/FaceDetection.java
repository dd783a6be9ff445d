/* Stand-in for the outside ML Kit class FaceDetection: only the members this app calls; makes FaceDetector clients. */
package com.google.mlkit.vision.face;

public class FaceDetection {
    public static FaceDetector getClient(FaceDetectorOptions options) { return new FaceDetector(options); }
}
