/* Stand-in for the outside ML Kit class SegmentationMask: only the members this app calls; per-pixel foreground confidences as floats. */
package com.google.mlkit.vision.segmentation;

import java.nio.ByteBuffer;

public class SegmentationMask {
    private final ByteBuffer buffer;
    private final int width, height;

    SegmentationMask(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() { return buffer; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
