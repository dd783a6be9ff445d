/* Stand-in for the outside AlvaZa SDK GL texture base: only the members this app calls; a renderer stand-in that keeps id, size and flags (no GL work). */
package com.alvaza.gles;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BasicTexture {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    protected long mId;
    protected int mWidth, mHeight;
    protected boolean mOpaque = true, mFlipVertically, mRecycled;

    protected BasicTexture(long id, int width, int height) {
        mId = id > 0 ? id : NEXT_ID.getAndIncrement();
        mWidth = width;
        mHeight = height;
    }

    public long getId() {
        return mId;
    }

    public void setOpaque(boolean opaque) {
        mOpaque = opaque;
    }

    public void setFlipperVertically(boolean flip) {
        mFlipVertically = flip;
    }

    public void recycle() {
        mRecycled = true;
    }
}
