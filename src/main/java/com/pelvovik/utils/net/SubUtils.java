package com.pelvovik.utils.net;

import com.pelvovik.model.StyleInfo;

import java.util.HashMap;

/** Caption bubble styles loaded from the catalogue, by resource id. */
public class SubUtils {
    private static final SubUtils INSTANCE = new SubUtils();
    private final HashMap<String, StyleInfo> mStyles = new HashMap<>();

    public static SubUtils getInstance() { return INSTANCE; }

    /** Id of the plain style (no bubble picture) used for the ending text. */
    public static final String DEFAULT_ID = "default";

    public StyleInfo getDefault() {
        if (getStyleInfo(DEFAULT_ID) == null) putStyleInfo(new StyleInfo(DEFAULT_ID, "default", "", ""));
        return getStyleInfo(DEFAULT_ID);
    }

    public void putStyleInfo(StyleInfo info) { mStyles.put(info.pid, info); }

    public StyleInfo getStyleInfo(String resourceId) { return resourceId == null ? null : mStyles.get(resourceId); }
}
