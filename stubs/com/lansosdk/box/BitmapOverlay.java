/* Stand-in for the outside LanSong SDK: the layer its addBitmapLayer calls return (the app never names the type); keeps the picture's ffmpeg input, time range and size. */
package com.lansosdk.box;

public class BitmapOverlay {
    public final java.util.List<String> input;
    public final long startUs, endUs;
    private final int padWidth, padHeight;
    public int width, height;

    public BitmapOverlay(java.util.List<String> input, int width, int height, long startUs, long endUs, int padWidth, int padHeight) {
        this.input = input;
        this.width = width;
        this.height = height;
        this.startUs = startUs;
        this.endUs = endUs;
        this.padWidth = padWidth;
        this.padHeight = padHeight;
    }

    /** Stretches the picture over the whole output frame (width and height -1). */
    public void setScaledToPadSize() {
        setScaledValue(-1, -1);
    }

    public void setScaledValue(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getPadWidth() {
        return padWidth;
    }

    public int getPadHeight() {
        return padHeight;
    }
}
