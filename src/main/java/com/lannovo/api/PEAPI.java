package com.lannovo.api;

import com.lannovo.uisdk.bean.image.IImage;

/** The image editor's current draft, as the editor sets it (null when none is open). */
public class PEAPI {
    private static final PEAPI INSTANCE = new PEAPI();
    private IImage mShortImageInfo;

    public static PEAPI getInstance() {
        return INSTANCE;
    }

    public IImage getShortImageInfo() {
        return mShortImageInfo;
    }

    public void setShortImageInfo(IImage info) {
        mShortImageInfo = info;
    }
}
