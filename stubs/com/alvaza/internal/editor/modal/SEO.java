/* Stand-in for the outside AlvaZa SDK class SEO: only the members this app calls; a sticker/caption element model with a time range (seconds) and animation list. */
package com.alvaza.internal.editor.modal;

import java.util.List;

public class SEO extends VisualM {
    private final float mStart = 0, mEnd = Float.MAX_VALUE;
    private List<?> mAnimations;
    private boolean mAligned;

    public float getStart() {
        return mStart;
    }

    public float getEnd() {
        return mEnd;
    }

    public void setAnimationList(List<?> animations) {
        mAnimations = animations;
    }

    public void acknowledge(boolean aligned) {
        mAligned = aligned;
        updater.update(1L);
    }
}
