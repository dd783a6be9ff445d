/*
 * Holds a keyframe flag that is fixed at construction, plus a RectResult that stays null until
 * setResult is called.
 */
package com.alvaza.utils.internal.result;

public class MediaResult {
    private boolean hasKeyFrame;
    private RectResult result;
    public MediaResult(boolean hasKeyFrame) {
        this.hasKeyFrame = hasKeyFrame;
    }

    public boolean hasKeyFrame() {
        return hasKeyFrame;
    }

    public RectResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "MediaResult{" +
                "mResult=" + result +
                ", hasKeyFrame=" + hasKeyFrame +
                '}';
    }

    public void setResult(RectResult result) {
        this.result = result;
    }
}
