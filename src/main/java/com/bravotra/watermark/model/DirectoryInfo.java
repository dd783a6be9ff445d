/*
 * Immutable record of one gallery folder whose four values are fixed by the constructor and only
 * read afterwards; the item count is held as text, not as a number.
 */
package com.bravotra.watermark.model;

import com.alvaza.base.gallery.IImage;

/** A gallery bucket: id, name, item count and cover. */
public class DirectoryInfo {
    private final String id, name, size;
    private final IImage image;

    public DirectoryInfo(String id, String name, String size, IImage image) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.image = image;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getSize() { return size; }

    public IImage getImage() { return image; }
}
