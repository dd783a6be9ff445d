/*
 * Mirrors a picture by toggling one axis of its flip type.
 */
package com.lannovo.uisdk.data.model;

import com.alvaza.models.FlipType;
import com.alvaza.models.PEImageObject;

/** Edit operations on a picture. */
public class EditModel {
    /** Toggles the left-right (or up-down) mirror of the picture. */
    public void applyMirror(boolean leftRight, PEImageObject object) {
        FlipType t = object.getFlipType() == null ? FlipType.FLIP_TYPE_NONE : object.getFlipType();
        // The flip type is split into two axis flags, one flag is toggled, and they are joined
        // again: FLIP_TYPE_HORIZONTAL with leftRight false becomes FLIP_TYPE_VERTICAL_HORIZONTAL.
        // A null type counts as none.
        boolean h = t == FlipType.FLIP_TYPE_HORIZONTAL || t == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean v = t == FlipType.FLIP_TYPE_VERTICAL || t == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        if (leftRight) h = !h;
        else v = !v;
        object.setFlipType(h && v ? FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL : h ? FlipType.FLIP_TYPE_HORIZONTAL
                : v ? FlipType.FLIP_TYPE_VERTICAL : FlipType.FLIP_TYPE_NONE);
        object.refresh();
    }
}
