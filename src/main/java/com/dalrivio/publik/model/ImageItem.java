package com.dalrivio.publik.model;

import com.alvaza.base.gallery.IImage;

/** One picture of the photo picker. */
public class ImageItem {
    public final IImage image;

    public ImageItem(IImage image) {
        this.image = image;
    }
}
