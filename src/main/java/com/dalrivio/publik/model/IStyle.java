package com.dalrivio.publik.model;

/** A background style: built-in drawable, bundled asset, or a server item (cover, file url) kept at a local path once fetched. */
public class IStyle {
    private String assetFile, localPath, name, cover, url;
    private int drawableId;

    public IStyle() {}

    public IStyle(String assetFile, String path) {
        this.assetFile = assetFile;
        this.localPath = path;
    }

    public IStyle(String name, String cover, String url) {
        this.name = name;
        this.cover = cover;
        this.url = url;
    }

    public String getAssetFile() { return assetFile; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String p) { localPath = p; }
    public int getDrawableId() { return drawableId; }
    public void setDrawableId(int id) { drawableId = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public String getUrl() { return url; }
}
