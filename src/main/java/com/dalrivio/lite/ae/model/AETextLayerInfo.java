package com.dalrivio.lite.ae.model;

/** A text layer of an AE template: the picture size its text is drawn into. */
public class AETextLayerInfo {
    private final int width, height;

    public AETextLayerInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
