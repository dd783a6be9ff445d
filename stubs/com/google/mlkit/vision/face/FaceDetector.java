/* Stand-in for the outside ML Kit class FaceDetector: only the members this app calls; no face model is here, so every image yields an empty face list. */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public class FaceDetector {
    final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) { this.options = options; }

    public Task<List<Face>> process(InputImage image) { return Tasks.forResult(Collections.<Face>emptyList()); }

    public void close() {
    }
}
