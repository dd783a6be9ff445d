package com.dalrivio.publik.export;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.publik.model.StickerInfo;

import java.util.ArrayList;

/** Puts stickers (rects in pixels of width x height) into the video: one image layer each over its timeline. */
public class StickerExportHandler {
    private final Context mContext;
    private final ArrayList<StickerInfo> mList;
    private final int mWidth, mHeight;

    public StickerExportHandler(Context context, ArrayList<StickerInfo> list, int width, int height) {
        mContext = context;
        mList = list;
        mWidth = width;
        mHeight = height;
    }

    public void export(VirtualVideo video) {
        for (StickerInfo info : mList) {
            CaptionLiteObject c = new CaptionLiteObject(mContext, info.getPath());
            RectF r = info.getRect();
            c.setShowRectF(new RectF(r.left / mWidth, r.top / mHeight, r.right / mWidth, r.bottom / mHeight));
            c.setTimelineRange(info.getStart() / 1000f, info.getEnd() / 1000f);
            info.getList().clear();
            info.getList().add(c);
            video.addSubtitle(c);
        }
    }

    /** puts restored stickers back into the video */
    public void exportReduction(VirtualVideo video) { export(video); }
}
