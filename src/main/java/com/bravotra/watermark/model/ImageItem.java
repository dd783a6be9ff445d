package com.bravotra.watermark.model;

import com.alvaza.base.gallery.IImage;

/** One gallery item of the select grid. */
public class ImageItem {
    public IImage image;
    public boolean selected;

    public ImageItem(IImage image) {
        this.image = image;
    }
}
