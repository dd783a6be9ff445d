/*
 * Draws the picture fitted into the view with the model's background behind it, then applies the
 * model's mirrors and rotation about the fitted rectangle's centre, then draws the crop frame
 * unrotated on top. setBitmap must follow setDataModel, because it snapshots crop, angle and
 * mirrors from the model; isChange compares against that snapshot and restoreData writes it back.
 * Touch only resizes the frame from its top-left corner, while other edits arrive through the
 * model and a refresh call.
 */
package com.pelvovik.demo.picture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.demo.picture.EditDataModel;

/** Crop screen: the picture with its background, mirrors and rotation, and the crop frame; dragging sets the frame's size. */
public class CropView extends View {
    public interface OnCropListener {
        void onChange();
    }

    private final Paint mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EditDataModel mModel;
    private Bitmap mBitmap;
    private OnCropListener mListener;
    /**
     * Snapshot taken in setBitmap. Until then it is null, so isChange returns false and
     * restoreData does nothing.
     */
    private RectF mSavedCrop;
    private float mSavedAngle;
    private boolean mSavedH, mSavedV;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setColor(Color.WHITE);
        mFrame.setStrokeWidth(4);
    }

    public void setDataModel(EditDataModel model) { mModel = model; }

    public void setListener(OnCropListener l) { mListener = l; }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mSavedCrop = new RectF(mModel.getCrop());
        mSavedAngle = mModel.getAngle();
        mSavedH = mModel.isMirrorH();
        mSavedV = mModel.isMirrorV();
        invalidate();
    }

    /** 0 reset, 1 mirror, 2 rotate, 3 crop, 4 background: all redraw. */
    public void refresh(int what) { invalidate(); }

    public boolean isChange() {
        return mSavedCrop != null && (!mSavedCrop.equals(mModel.getCrop()) || mSavedAngle != mModel.getAngle()
                || mSavedH != mModel.isMirrorH() || mSavedV != mModel.isMirrorV());
    }

    public void restoreData() {
        if (mSavedCrop == null) return;
        mModel.setCrop(mSavedCrop);
        mModel.setAngle(mSavedAngle);
        mModel.setMirrorH(mSavedH);
        mModel.setMirrorV(mSavedV);
        invalidate();
    }

    private RectF picRect() {
        // Fit-centre: the smaller ratio keeps the whole bitmap visible. For example, a 1000x500
        // bitmap in a 500x500 view gets scale 0.5 and a 500x250 rectangle spanning y 125 to 375.
        float s = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * s, h = mBitmap.getHeight() * s;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled() || mModel == null) return;
        RectF r = picRect();
        Paint bg = new Paint();
        bg.setColor(mModel.getBgColor());
        canvas.drawRect(r, bg);
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), r, Matrix.ScaleToFit.FILL);
        // mirrorV negates x and mirrorH negates y, both about the rectangle's centre, and this
        // flip is applied before the rotation.
        m.postScale(mModel.isMirrorV() ? -1 : 1, mModel.isMirrorH() ? -1 : 1, r.centerX(), r.centerY());
        m.postRotate(mModel.getAngle(), r.centerX(), r.centerY());
        canvas.drawBitmap(mBitmap, m, null);
        RectF c = mModel.getCrop();
        // The crop holds fractions of the unrotated fitted rectangle, so the frame stays
        // axis-aligned at any angle.
        canvas.drawRect(r.left + c.left * r.width(), r.top + c.top * r.height(), r.left + c.right * r.width(), r.top + c.bottom * r.height(), mFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Down events are consumed but ignored, so a bare tap never changes the crop; only moves
        // and the release do.
        if (mBitmap == null || e.getAction() != MotionEvent.ACTION_MOVE && e.getAction() != MotionEvent.ACTION_UP) return true;
        RectF r = picRect();
        // Fractions are clamped to 0.1..1, so the frame is never smaller than a tenth of either
        // side. For example, a touch at the rectangle's centre gives crop (0,0,0.5,0.5), and a
        // touch left of it gives x 0.1.
        float x = Math.max(0.1f, Math.min(1, (e.getX() - r.left) / r.width())), y = Math.max(0.1f, Math.min(1, (e.getY() - r.top) / r.height()));
        mModel.setCrop(new RectF(0, 0, x, y));
        invalidate();
        // The listener hears once per drag, on release, not on each move.
        if (e.getAction() == MotionEvent.ACTION_UP && mListener != null) mListener.onChange();
        return true;
    }

    public void recycler() { mBitmap = null; }
}
