/*
 * Builds one MOModel for each DewatermarkObject.Type. All of them share a start box centred at
 * 0.5, 0.5 in 0..1 preview coordinates.
 */
package com.pelvovik.mvp.model;

import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;

import java.util.ArrayList;
import java.util.List;

/** The region kinds of the mosaic panel (blur, pixels, watermark removal) with a square start box in the preview's middle. */
public class MOFragmentModel {
    public static class MOModel {
        private final DewatermarkObject.Type mType;
        private final RectF mRectF;

        MOModel(DewatermarkObject.Type type, RectF rectF) {
            mType = type;
            mRectF = rectF;
        }

        public DewatermarkObject.Type getType() { return mType; }

        public RectF getRectF() { return mRectF; }
    }

    private final List<MOModel> mData = new ArrayList<>();

    public MOFragmentModel(int width, int height) {
        // h scales the 0.3 width so the box is square in pixels, e.g. 1920x1080 gives h =
        // 0.3*1920/1080 ≈ 0.533. A height of 0 or less falls back to h = w.
        float w = 0.3f, h = height > 0 ? w * width / height : w;
        RectF rect = new RectF(0.5f - w / 2, 0.5f - h / 2, 0.5f + w / 2, 0.5f + h / 2);
        // Every model holds the same RectF instance, so changing it through one model changes it
        // for all.
        for (DewatermarkObject.Type t : DewatermarkObject.Type.values()) mData.add(new MOModel(t, rect));
    }

    public List<MOModel> getData() { return mData; }
}
