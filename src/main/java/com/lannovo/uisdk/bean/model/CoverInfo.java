package com.lannovo.uisdk.bean.model;

/** An icon (uri) with a name, for picker lists. */
public class CoverInfo {
    private final String mIcon;
    private final String mName;

    public CoverInfo(String icon, String name) {
        mIcon = icon;
        mName = name;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }
}
