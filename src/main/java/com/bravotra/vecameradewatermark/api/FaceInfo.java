package com.bravotra.vecameradewatermark.api;

import java.io.File;

/** A face sticker: download URL, local bundle path and icon (a drawable id as text for the built-in "none" entry, path "111"). */
public class FaceInfo {
    private final String url, path, icon;

    public FaceInfo(String url, String path, String icon) {
        this.url = url;
        this.path = path;
        this.icon = icon;
    }

    public String getUrl() { return url; }

    public String getPath() { return path; }

    public String getIcon() { return icon; }

    public boolean isExists() { return path != null && new File(path).isFile(); }
}
