package com.lannovo.uisdk.util.helper;

import com.lannovo.uisdk.bean.model.StyleInfo;

import java.util.HashMap;
import java.util.Map;

/** Sticker styles known to the editor, by style id and resource id. */
public class StickerUtils {
    private static final StickerUtils INSTANCE = new StickerUtils();
    private final Map<String, StyleInfo> mStyles = new HashMap<>();

    public static StickerUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void putStyleInfo(StyleInfo info) {
        mStyles.put(info.pid + "/" + info.resourceId, info);
    }

    public synchronized StyleInfo getStyleInfo(int styleId, String resourceId) {
        return mStyles.get(styleId + "/" + resourceId);
    }
}
