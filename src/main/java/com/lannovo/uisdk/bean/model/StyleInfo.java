package com.lannovo.uisdk.bean.model;

import com.lannovo.uisdk.util.helper.CommonStyleUtils;

/** A sticker style: where it lives, its code/caption, ids and kind. */
public class StyleInfo {
    public boolean isdownloaded;
    public String mlocalpath, code, caption, category, resourceId;
    public int pid, index;
    public CommonStyleUtils.STYPE st;
    public final boolean isSub;

    public StyleInfo(boolean isSub) {
        this.isSub = isSub;
    }
}
