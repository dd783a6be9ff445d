/*
 * Keeps one face-reshape settings object. getData ignores root, and setData stores its argument
 * even when it is null, returning false for null.
 */
package com.lannovo.uisdk.bean.template.bean;

import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;

/** The face-reshape settings of a template media. */
public class TemplateBeautyFace {
    private BeautyFaceInfo mInfo;

    public BeautyFaceInfo getData(String root) {
        return mInfo;
    }

    public boolean setData(BeautyFaceInfo info) {
        mInfo = info;
        return info != null;
    }
}
