/* Stand-in for the outside AlvaZa SDK class MediaInfo2: only the members this app calls; width and height of a probed media file. */
package com.alvaza.internal.editor.modal;

public class MediaInfo2 {
    private int mWidth, mHeight;

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
