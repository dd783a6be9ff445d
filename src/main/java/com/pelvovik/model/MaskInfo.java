package com.pelvovik.model;

import com.pelvovik.ui.mask.MaskRender;

/** A mask type of the list: its name and the outline it draws (none for "no mask"). */
public class MaskInfo {
    private final String mName;
    private final MaskRender mRender;

    public MaskInfo(String name, MaskRender render) {
        mName = name;
        mRender = render;
    }

    public String getName() { return mName; }

    public MaskRender getMaskRender() { return mRender; }
}
