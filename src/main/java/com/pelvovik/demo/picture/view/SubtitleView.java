/*
 * setInfos copies the model's text and stroke lists and must run first; it also keeps a snapshot
 * of each so that isChange can tell whether items were added, replaced or removed. Drawing works
 * in picture pixels: the canvas is scaled by 1/ratio(), strokes are painted first and texts on
 * top, all inside an offscreen layer. In type 2, touches go only to a gesture detector for tapping
 * or double-tapping text, while in type 1 each press starts a new recorded stroke. Results are
 * read back through the getters, which return the live lists.
 */
package com.pelvovik.demo.picture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.demo.picture.EditDataModel;
import com.pelvovik.demo.picture.model.DoodleInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;

import java.util.ArrayList;

/** Text and doodle layer over the shown picture. Type 0 sticker (touches pass), 1 doodle (strokes drawn), 2 text (tap a text to edit it, double tap to add). Items are kept in picture pixels. */
public class SubtitleView extends View {
    public interface OnSubtitleListener {
        void onEdit(SubtitleInfo info, int index);

        void onDouble();

        void onMove();

        void onDown();

        void onUp();
    }

    private final ArrayList<SubtitleInfo> mSubs = new ArrayList<>();
    private final ArrayList<DoodleInfo> mDoodles = new ArrayList<>();
    /**
     * Snapshots are compared element by element with equals, which is identity for these item
     * classes. Only adding, removing or swapping items counts as a change; editing an item in
     * place does not.
     */
    private ArrayList<SubtitleInfo> mSubsStart = new ArrayList<>();
    private ArrayList<DoodleInfo> mDoodlesStart = new ArrayList<>();
    private EditDataModel mModel;
    private OnSubtitleListener mListener;
    private int mType = 2, mColor = Color.RED;
    /**
     * mWidth maps to a stroke width of 4 + mWidth*40 picture pixels, so 0.2 gives 12. mMaxEmoji
     * caps the drawn text size.
     */
    private float mAlpha = 1, mWidth = 0.2f, mMaxEmoji = 2000;
    private boolean mEraser, mEditing;
    private Path mPath;
    private final GestureDetector mGesture;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Searches from the end, so where texts overlap the topmost one, drawn last, wins.
                for (int i = mSubs.size() - 1; i >= 0; i--) {
                    SubtitleInfo s = mSubs.get(i);
                    // Compared in picture pixels: the hit box spans 2*size on each side
                    // horizontally and size on each side vertically. For example, size 48 accepts
                    // up to 96 pixels across and 48 up or down from the centre.
                    if (Math.abs(s.getCenterX() * mModel.getOriginalW() - e.getX() * ratio()) < s.getSize() * 2
                            && Math.abs(s.getCenterY() * mModel.getOriginalH() - e.getY() * ratio()) < s.getSize()) {
                        // The index lets the host put the edited item back through setSubInfos.
                        mListener.onEdit(s, i);
                        return true;
                    }
                }
                return false;
            }

            public boolean onDoubleTap(MotionEvent e) {
                mListener.onDouble();
                return true;
            }
        });
    }

    public void setListener(OnSubtitleListener l) { mListener = l; }

    public void setDoodleAlpha(float a) { mAlpha = a; }

    public void setDoodleWidth(float w) { mWidth = w; }

    public void setDoodleColor(int c) { mColor = c; }

    public void setEraser(boolean e) { mEraser = e; }

    public void setType(int type) { mType = type; }

    public int getType() { return mType; }

    public void setEditing(boolean e) { mEditing = e; }

    public void setMaxEmoji(float size) { mMaxEmoji = size; }

    public void setInfos(EditDataModel model) {
        mModel = model;
        mSubs.clear();
        mSubs.addAll(model.getSubtitleInfos());
        mDoodles.clear();
        mDoodles.addAll(model.getDoodleInfos());
        mSubsStart = new ArrayList<>(mSubs);
        mDoodlesStart = new ArrayList<>(mDoodles);
        invalidate();
    }

    public void addSub(SubtitleInfo info) {
        mSubs.add(info);
        invalidate();
    }

    public void setSubInfos(SubtitleInfo info, int index) {
        mSubs.set(index, info);
        invalidate();
    }

    public ArrayList<SubtitleInfo> getSubtitleInfos() { return mSubs; }

    public ArrayList<DoodleInfo> getDoodleInfos() { return mDoodles; }

    public boolean isChange() { return !mSubs.equals(mSubsStart) || !mDoodles.equals(mDoodlesStart); }

    /** Undo the last stroke. */
    public void revoke() {
        if (!mDoodles.isEmpty()) mDoodles.remove(mDoodles.size() - 1);
        invalidate();
    }

    /** Remove every stroke. */
    public void reduction() {
        mDoodles.clear();
        invalidate();
    }

    public void reset() {
        mSubs.clear();
        mDoodles.clear();
        mType = 2;
        invalidate();
    }

    public void recycler() { reset(); }

    /**
     * Same view-to-picture factor as the sticker layer, but it falls back to 1 before a model is
     * set.
     */
    private float ratio() { return getWidth() == 0 || mModel == null ? 1 : mModel.getOriginalW() * mModel.getCrop().width() / getWidth(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mModel == null) return;
        // The offscreen layer confines CLEAR-mode eraser strokes, so they wipe only what was drawn
        // before them in this layer; restore then composites the layer back.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.scale(1 / ratio(), 1 / ratio());
        for (DoodleInfo d : mDoodles) canvas.drawPath(d.getPath(), d.getPaint());
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        for (SubtitleInfo s : mSubs) {
            p.setColor(s.getColor());
            // Text size is the item's size capped at mMaxEmoji; both are in picture pixels, before
            // the canvas scale applies.
            p.setTextSize(Math.min(s.getSize(), mMaxEmoji));
            p.setTypeface(Typeface.create(Typeface.DEFAULT, (s.isBold() ? Typeface.BOLD : 0) | (s.isItalic() ? Typeface.ITALIC : 0)));
            canvas.drawText(s.getContent(), s.getCenterX() * mModel.getOriginalW(), s.getCenterY() * mModel.getOriginalH(), p);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Type 0 returns false so that the event is left for other views.
        if (mModel == null || mType == 0) return false;
        // Down and up are reported for both types 1 and 2, before the type-specific handling.
        if (e.getAction() == MotionEvent.ACTION_DOWN) mListener.onDown();
        if (e.getAction() == MotionEvent.ACTION_UP) mListener.onUp();
        if (mType == 2) {
            // While an item is being edited, the detector is skipped but the touch is still
            // consumed.
            if (!mEditing) mGesture.onTouchEvent(e);
            return true;
        }
        // Stroke points are stored in picture pixels, so they stay in place when the view is
        // resized for the same crop.
        float x = e.getX() * ratio(), y = e.getY() * ratio();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mPath = new Path();
            mPath.moveTo(x, y);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(mColor);
            // Alpha fraction to 0..255, so 0.5 gives 128.
            paint.setAlpha(Math.round(mAlpha * 255));
            paint.setStrokeWidth(4 + mWidth * 40);
            // CLEAR paints transparency over earlier strokes in the layer. The eraser stroke is
            // itself kept in the list, so revoke can undo it like any other stroke.
            if (mEraser) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mDoodles.add(new DoodleInfo(mPath, paint));
        } else if (mPath != null) {
            mPath.lineTo(x, y);
            mListener.onMove();
        }
        invalidate();
        return true;
    }
}
