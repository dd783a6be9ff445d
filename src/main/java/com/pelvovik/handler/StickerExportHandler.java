/*
 * For each sticker, looks up its style, loads the style's frames from its config.json, and builds
 * a caption layer that cycles those frames. The layer is placed over the sticker's pixel rect as
 * fractions of the video size, timed to the sticker's span and added to the video. Stickers with
 * no style or no frames are skipped.
 */
package com.pelvovik.handler;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.net.StickerUtils;

import java.io.File;
import java.util.ArrayList;

/** Puts stickers (rects in pixels of width x height) into the engine video: one image layer each, with the style's frames, timeline and animations. */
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

    /** Stickers whose style is not on this device are left out. */
    public void export(VirtualVideo video) {
        for (StickerInfo info : mList) {
            StyleInfo style = StickerUtils.getInstance().getStyleInfo(info.getStyleId(), info.getResourceId());
            if (style == null) continue;
            CommonStyleUtils.getConfig(new File(style.mlocalpath, "config.json"), style);
            // Frame 0 seeds the layer's first picture, so a style with no frames cannot be built.
            if (style.frameArray.size() == 0) continue;
            CaptionLiteObject c = new CaptionLiteObject(mContext, style.frameArray.valueAt(0).pic);
            // Frame times are in ms and the engine takes seconds, so 500 becomes 0.5.
            for (int i = 0; i < style.frameArray.size(); i++) c.addMediaFilePath(style.frameArray.valueAt(i).time / 1000f, style.frameArray.valueAt(i).pic);
            RectF r = info.getRectOriginal();
            // Pixels become fractions of the video, e.g. left 270 on a 1080-wide video gives 0.25.
            c.setShowRectF(new RectF(r.left / mWidth, r.top / mHeight, r.right / mWidth, r.bottom / mHeight));
            c.setTimelineRange(info.getStart() / 1000f, info.getEnd() / 1000f);
            // The new layer replaces whatever the sticker held, so exporting again does not stack
            // layers; animInfoAll runs only after this.
            info.getList().clear();
            info.getList().add(c);
            info.animInfoAll();
            video.addSubtitle(c);
        }
    }
}
