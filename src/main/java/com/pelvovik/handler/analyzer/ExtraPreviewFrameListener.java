package com.pelvovik.handler.analyzer;

import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.MediaObject;

/**
 * Per-frame hook on a clip (or a picture-in-picture by id) for face / person analysis of the preview. The
 * frame texture is shown as it is; sync, seek and the last analysed time (pts, -1 = analyse again) steer when
 * a frame is analysed.
 */
public class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
    private MediaObject mMedia;
    private final int mId;
    private boolean mSync, mSeek;
    private long mPts = -1;

    public ExtraPreviewFrameListener(MediaObject media) {
        this(media, 0);
    }

    public ExtraPreviewFrameListener(MediaObject media, int id) {
        mMedia = media;
        mId = id;
    }

    public int getId() { return mId; }

    public void setSync(boolean sync) { mSync = sync; }

    public void setSeek(boolean seek) { mSeek = seek; }

    public void setPts(long pts) { mPts = pts; }

    public void release() {
        if (mMedia != null && mMedia.getExtraDrawListener() == this) mMedia.setExtraDrawListener(null);
        mMedia = null;
    }

    @Override
    public long onDrawFrame(ExtraDrawFrame frame, long timestamp, Object extra) {
        mPts = timestamp;
        return frame.textureId;
    }
}
