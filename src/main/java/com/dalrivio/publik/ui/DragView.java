package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.FlipType;

/** The watermark picture over the preview: centre as fractions of the container, scale, angle and mirror; dragging moves it. */
public class DragView extends View {
    public interface OnDelListener {
        void onDelete(DragView view);
    }

    public interface OnMirrorListener {
        void onMirror(DragView view, FlipType flipType);
    }

    public interface OnTouchListener {
        void onTouchUp(DragView dragView);

        void onZoomChange();

        void onRectChange(DragView dragView);
    }

    private final int[] mContainer;
    private final PointF mCenter;
    private Bitmap mBitmap;
    private float mDisf;
    private int mAngle;
    private FlipType mFlip;
    private boolean mControl;
    private OnTouchListener mTouchListener;
    private float mLastX, mLastY;

    public DragView(Context context, int angle, float disf, int[] containerSize, PointF center, String path, FlipType flip) {
        super(context);
        mAngle = angle;
        mDisf = disf;
        mContainer = containerSize;
        mCenter = new PointF(center.x, center.y);
        mFlip = flip;
        setImageStyle(path, false);
    }

    public void setImageStyle(String path, boolean refresh) {
        mBitmap = BitmapFactory.decodeFile(path);
        if (refresh) invalidate();
    }

    public void setControl(boolean control) { mControl = control; }

    public void setDelListener(OnDelListener l) {}

    public void setMirrorListener(OnMirrorListener l) {}

    public void setTouchListener(OnTouchListener l) { mTouchListener = l; }

    public float getDisf() { return mDisf; }

    public void setSize(float disf) {
        mDisf = disf;
        invalidate();
    }

    public void setAngle(int angle) {
        mAngle = angle;
        invalidate();
    }

    public int getRotateAngle() { return mAngle; }

    public FlipType getFlipType() { return mFlip; }

    public void setFlipType(FlipType flip) {
        mFlip = flip;
        invalidate();
    }

    public void update(PointF center) {
        mCenter.set(center);
        invalidate();
    }

    /** the picture's rect (unrotated) as fractions of the container; a quarter of its width at scale 1 */
    public RectF getShowRectF() {
        if (mBitmap == null || mContainer[0] == 0 || mContainer[1] == 0) return new RectF();
        float w = 0.25f * mDisf, h = w * mBitmap.getHeight() / mBitmap.getWidth() * mContainer[0] / mContainer[1];
        return new RectF(mCenter.x - w / 2, mCenter.y - h / 2, mCenter.x + w / 2, mCenter.y + h / 2);
    }

    public RectF getSrcRectF() { return getShowRectF(); }

    public void recycle() { mBitmap = null; }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r = getShowRectF();
        if (r.isEmpty()) return;
        RectF px = new RectF(r.left * getWidth(), r.top * getHeight(), r.right * getWidth(), r.bottom * getHeight());
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), px, Matrix.ScaleToFit.FILL);
        boolean h = mFlip == FlipType.FLIP_TYPE_HORIZONTAL || mFlip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean v = mFlip == FlipType.FLIP_TYPE_VERTICAL || mFlip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        m.postScale(h ? -1 : 1, v ? -1 : 1, px.centerX(), px.centerY());
        m.postRotate(mAngle, px.centerX(), px.centerY());
        canvas.drawBitmap(mBitmap, m, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mControl || getWidth() == 0) return false;
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            mCenter.offset((e.getX() - mLastX) / getWidth(), (e.getY() - mLastY) / getHeight());
            invalidate();
            if (mTouchListener != null) mTouchListener.onRectChange(this);
        } else if (e.getAction() == MotionEvent.ACTION_UP && mTouchListener != null) {
            mTouchListener.onTouchUp(this);
        }
        mLastX = e.getX();
        mLastY = e.getY();
        return true;
    }
}
