/* Stand-in for the outside ML Kit class Segmenter: only the members this app calls; no segmentation model is here, so every image yields an all-background mask (confidence 0) of its size. */
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmenter {
    Segmenter() {
    }

    public Task<SegmentationMask> process(InputImage image) {
        int w = image.getWidth(), h = image.getHeight();
        ByteBuffer zeros = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        return Tasks.forResult(new SegmentationMask(zeros, w, h));
    }

    public void close() {
    }
}
