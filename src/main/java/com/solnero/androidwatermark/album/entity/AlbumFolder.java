package com.solnero.androidwatermark.album.entity;

import com.solnero.androidwatermark.album.loader.AlbumLoader;

/* One album of the device's media: bucket id (AlbumLoader.ALL for every album), name, file count. */
public class AlbumFolder {
    private final String id, name;
    private int count;

    public AlbumFolder() {
        this(AlbumLoader.ALL, "All");
    }

    public AlbumFolder(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
