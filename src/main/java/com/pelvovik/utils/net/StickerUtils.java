package com.pelvovik.utils.net;

import com.pelvovik.model.StyleInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;

/** Sticker styles on this device: a style is known when its catalogue folder (sticker_<id>) is downloaded. */
public class StickerUtils {
    private static final StickerUtils INSTANCE = new StickerUtils();

    public static StickerUtils getInstance() { return INSTANCE; }

    /** The style downloaded under resourceId, else under styleId; null when neither is on disk. */
    public StyleInfo getStyleInfo(String styleId, String resourceId) {
        for (String id : new String[]{resourceId, styleId}) {
            if (id == null) continue;
            StyleInfo info = new StyleInfo(id, id, null, new File(PathUtils.getRdTempPath(), "sticker_" + id).getPath());
            if (info.isdownloaded) return info;
        }
        return null;
    }
}
