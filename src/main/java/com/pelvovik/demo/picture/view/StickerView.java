/*
 * Keeps its own sticker list, filled by restoreStickers, and converts between view pixels and
 * picture fractions with ratio(), which assumes the view shows exactly the cropped width.
 * restoreStickers must run first, because without a model nothing draws and touches pass through.
 * Dragging edits the StickerInfo objects in place, so the caller's instances move as well.
 * isChange reports either a drag or a list that now differs from the restored one.
 */
package com.pelvovik.demo.picture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.demo.picture.EditDataModel;
import com.pelvovik.demo.picture.model.StickerInfo;

import java.util.ArrayList;

/** Sticker layer over the shown picture: draws the stickers, drags the touched one. */
public class StickerView extends View {
    private final ArrayList<StickerInfo> mList = new ArrayList<>();
    private ArrayList<StickerInfo> mRestored = new ArrayList<>();
    private EditDataModel mModel;
    private StickerInfo mFocus;
    private boolean mMoved;

    public StickerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ArrayList<StickerInfo> getStickerList() { return mList; }

    public void addSticker(StickerInfo info) {
        mList.add(info);
        mFocus = info;
        invalidate();
    }

    public void restoreStickers(EditDataModel model, ArrayList<StickerInfo> list) {
        mModel = model;
        mList.clear();
        mList.addAll(list);
        mRestored = new ArrayList<>(list);
        mMoved = false;
        invalidate();
    }

    public void removeAllSticker() {
        mList.clear();
        invalidate();
    }

    public boolean isChange() { return mMoved || !mList.equals(mRestored); }

    public void clearAllFocus() { mFocus = null; }

    /** Picture pixels of the shown (cropped) part per view pixel. */
    private float ratio() { return getWidth() == 0 ? 1 : mModel.getOriginalW() * mModel.getCrop().width() / getWidth(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mModel == null) return;
        // 1/ratio turns picture pixels into view pixels. For example, a 2000-pixel-wide picture
        // with a crop 0.5 wide in a 500-pixel view gives ratio 2, so stickers draw at half size.
        for (StickerInfo s : mList) canvas.drawBitmap(s.getStickerBitmap(), new Matrix(s.getMatrix(1 / ratio())), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mModel == null || mList.isEmpty()) return false;
        // Touch position is converted to picture fractions. The y axis also uses the width-based
        // ratio, so it relies on the view keeping the crop's aspect.
        float x = e.getX() * ratio() / mModel.getOriginalW(), y = e.getY() * ratio() / mModel.getOriginalH();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mFocus = null;
            // The hit box reaches 0.15 of the picture each way from a sticker's centre. The loop
            // does not stop at a hit, so among overlapping stickers the last one added wins.
            for (StickerInfo s : mList) if (Math.abs(s.getCenterX() - x) < 0.15f && Math.abs(s.getCenterY() - y) < 0.15f) mFocus = s;
            // The gesture is claimed only on a hit; otherwise the rest of it is left for other
            // views.
            return mFocus != null;
        }
        if (mFocus != null) {
            mFocus.setCenterX(x);
            mFocus.setCenterY(y);
            mMoved = true;
            invalidate();
        }
        return true;
    }
}
