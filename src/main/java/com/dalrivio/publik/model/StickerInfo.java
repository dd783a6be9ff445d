package com.dalrivio.publik.model;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;

/** A sticker of the editor: image, timeline (ms), rect in pixels of the preview and the engine layers made for it. */
public class StickerInfo {
    private final int mId, mStart, mEnd;
    private final String mPath;
    private final RectF mRect;
    private final ArrayList<CaptionLiteObject> mList = new ArrayList<>();

    public StickerInfo(int id, String path, int start, int end, RectF rect) {
        mId = id;
        mPath = path;
        mStart = start;
        mEnd = end;
        mRect = new RectF(rect);
    }

    public StickerInfo copy() { return new StickerInfo(mId, mPath, mStart, mEnd, mRect); }

    public int getId() { return mId; }

    public String getPath() { return mPath; }

    public int getStart() { return mStart; }

    public int getEnd() { return mEnd; }

    public RectF getRect() { return mRect; }

    public ArrayList<CaptionLiteObject> getList() { return mList; }

    /** takes the sticker's layers out of the video */
    public void removeListLiteObject(VirtualVideo video) {
        for (CaptionLiteObject c : mList) video.deleteSubtitleObject(c);
        mList.clear();
    }
}
