/*
 * Shows one decoded picture over a video frame and edits it by touch. Its state is a centre in
 * fractions of the frame, a scale disf and an angle; getShowRectF turns these into an unrotated
 * fractional box, which onDraw, corners and inside scale back to pixels and rotate about the
 * centre. Touch-down picks the gesture: a hit on the delete or edit icon calls its listener at
 * once, the bottom-right handle rotates and scales, and the body drags.
 */
package com.bravotra.watermark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvaza.models.FlipType;

/**
 * A picture laid over the video frame: centre in fractions of the frame, scale disf (picture px to
 * frame px), rotation in degrees. With controls shown: delete icon top-left, edit icon top-right,
 * rotate/scale handle bottom-right; dragging the picture moves it.
 */
public class DragView extends View {
    public interface DragListener {
        void onSelected(DragView view);

        void onDragStart(DragView view);

        void onDragEnd(DragView view);
    }

    public interface DelListener {
        void onDelete(DragView view);
    }

    /**
     * Called on touch-down on the icon at index 1, the one set with setEditIcon, with the current
     * flip; the view leaves the flip unchanged itself.
     */
    public interface MirrorListener {
        void onMirror(DragView view, FlipType flipType);
    }

    /**
     * Frame size in px (width, height); the caller's array is kept, not copied, and an entry of 0
     * or less falls back to this view's own size.
     */
    private final int[] frame;
    private final PointF center;
    private float angle, disf;
    private FlipType flipType;
    private Bitmap bitmap;
    /**
     * Index 0 delete, 1 edit, 2 rotate/scale handle, matching the corner order from corners(); an
     * unset icon is neither drawn nor hit.
     */
    private final Drawable[] icons = new Drawable[3];
    private boolean control, touchable = true;
    private DelListener delListener;
    private MirrorListener mirrorListener;
    private DragListener touchListener;
    private float[] saved;
    private FlipType savedFlip;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG), border = new Paint();
    private int mode; // 1 move, 2 rotate/scale
    /**
     * Gesture anchors from touch-down: the last touch point for moving, and the angle offset, disf
     * and finger distance from the centre for the handle.
     */
    private float downX, downY, startAngle, startDisf, startDist;
    private boolean moved;

    public DragView(Context context, float angle, float disf, int[] frameSize, PointF center, String thumbPath, FlipType flipType) {
        super(context);
        this.angle = angle;
        this.disf = disf;
        this.frame = frameSize;
        this.center = new PointF(center.x, center.y);
        this.flipType = flipType == null ? FlipType.FLIP_TYPE_NONE : flipType;
        // decodeFile yields null for an unreadable path; the view then draws nothing and reports
        // an empty box.
        bitmap = BitmapFactory.decodeFile(thumbPath);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2);
    }

    private float frameW() { return frame[0] > 0 ? frame[0] : getWidth(); }

    private float frameH() { return frame[1] > 0 ? frame[1] : getHeight(); }

    /** Box of the picture before rotation, in fractions of the frame. */
    public RectF getShowRectF() {
        if (bitmap == null || frameW() <= 0 || frameH() <= 0) return new RectF();
        // Half the displayed size as a fraction of the frame: a 200x100 bitmap at disf 1.5 in a
        // 1000x500 frame gives hw = 200*1.5/2/1000 = 0.15 and hh = 100*1.5/2/500 = 0.15, so a
        // centre of (0.5, 0.5) yields 0.35 to 0.65 on both axes.
        float hw = bitmap.getWidth() * disf / 2 / frameW(), hh = bitmap.getHeight() * disf / 2 / frameH();
        return new RectF(center.x - hw, center.y - hh, center.x + hw, center.y + hh);
    }

    public RectF getSrcRectF() { return getShowRectF(); }

    public void setCenter(PointF point) {
        center.set(point.x, point.y);
        invalidate();
    }

    public void setControl(boolean control) {
        this.control = control;
        invalidate();
    }

    public void saveState() {
        saved = new float[]{center.x, center.y, angle, disf, getAlpha()};
        savedFlip = flipType;
    }

    public void restoreState() {
        if (saved == null) return;
        center.set(saved[0], saved[1]);
        angle = saved[2];
        disf = saved[3];
        setAlpha(saved[4]);
        flipType = savedFlip;
        invalidate();
    }

    public int getRotateAngle() { return Math.round(angle); }

    public FlipType getFlipType() { return flipType; }

    public void setFlipType(FlipType flipType) {
        this.flipType = flipType;
        invalidate();
    }

    public float getDisf() { return disf; }

    public void setSize(float disf) {
        this.disf = disf;
        invalidate();
    }

    public void setDeleteIcon(int res) { icons[0] = ContextCompat.getDrawable(getContext(), res); }

    public void setEditIcon(int res) { icons[1] = ContextCompat.getDrawable(getContext(), res); }

    public void setControlIcon(int res) { icons[2] = ContextCompat.getDrawable(getContext(), res); }

    public void setDelListener(DelListener l) { delListener = l; }

    public void setMirrorListener(MirrorListener l) { mirrorListener = l; }

    public void setTouchListener(DragListener l) { touchListener = l; }

    public void setTouchable(boolean touchable) { this.touchable = touchable; }

    public void setImageStyle(String path, boolean keepSize) {
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b == null) return;
        // Unless keepSize, disf is rescaled so the displayed width stays the same: width 200 at
        // disf 1.5 replaced by width 400 gives disf 0.75, still 300 frame pixels wide. With
        // keepSize the displayed size follows the new bitmap's pixels.
        if (!keepSize && bitmap != null) disf = disf * bitmap.getWidth() / b.getWidth();
        bitmap = b;
        invalidate();
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }

    // corners of the rotated box in view px: top-left, top-right, bottom-right
    private float[] corners() {
        RectF r = getShowRectF();
        float[] p = {r.left * frameW(), r.top * frameH(), r.right * frameW(), r.top * frameH(), r.right * frameW(), r.bottom * frameH()};
        Matrix m = new Matrix();
        m.setRotate(angle, center.x * frameW(), center.y * frameH());
        m.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        RectF r = getShowRectF();
        RectF px = new RectF(r.left * frameW(), r.top * frameH(), r.right * frameW(), r.bottom * frameH());
        canvas.save();
        canvas.rotate(angle, px.centerX(), px.centerY());
        boolean h = flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean v = flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        // Canvas transforms compose so the flip is applied to the picture before the rotation,
        // mirroring it about its own axes rather than the screen's.
        canvas.scale(h ? -1 : 1, v ? -1 : 1, px.centerX(), px.centerY());
        canvas.drawBitmap(bitmap, null, px, paint);
        canvas.restore();
        if (!control) return;
        canvas.save();
        canvas.rotate(angle, px.centerX(), px.centerY());
        canvas.drawRect(px, border);
        canvas.restore();
        float[] c = corners();
        for (int i = 0; i < 3; i++) {
            if (icons[i] == null) continue;
            int s = iconSize();
            icons[i].setBounds((int) c[2 * i] - s / 2, (int) c[2 * i + 1] - s / 2, (int) c[2 * i] + s / 2, (int) c[2 * i + 1] + s / 2);
            icons[i].draw(canvas);
        }
    }

    private int iconSize() { return (int) (24 * getResources().getDisplayMetrics().density); }

    /**
     * Tests each icon's square around its corner in index order, so where squares overlap the
     * lower index wins; -1 when controls are hidden or nothing is hit.
     */
    private int iconAt(float x, float y) {
        if (!control) return -1;
        float[] c = corners();
        for (int i = 0; i < 3; i++)
            if (icons[i] != null && Math.abs(x - c[2 * i]) <= iconSize() / 2f && Math.abs(y - c[2 * i + 1]) <= iconSize() / 2f) return i;
        return -1;
    }

    private boolean inside(float x, float y) {
        float[] p = {x, y};
        Matrix m = new Matrix();
        // Rotates the touch point back by -angle about the centre, so one axis-aligned test on the
        // unrotated box covers the rotated picture.
        m.setRotate(-angle, center.x * frameW(), center.y * frameH());
        m.mapPoints(p);
        RectF r = getShowRectF();
        return r.contains(p[0] / frameW(), p[1] / frameH());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchable) return false;
        float x = e.getX(), y = e.getY(), cx = center.x * frameW(), cy = center.y * frameH();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int icon = iconAt(x, y);
                mode = 0;
                // Icons are checked before the body and fire on touch-down; mode stays 0, so the
                // following up sends neither onDragEnd nor onSelected.
                if (icon == 0) {
                    if (delListener != null) delListener.onDelete(this);
                    return true;
                } else if (icon == 1) {
                    if (mirrorListener != null) mirrorListener.onMirror(this, flipType);
                    return true;
                } else if (icon == 2) {
                    mode = 2;
                    // Stores the gap between the current angle and the finger's bearing from the
                    // centre so the picture does not jump: angle 10 with the finger at 45 degrees
                    // gives -35, and a move to 90 degrees gives angle 55.
                    startAngle = angle - (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    // Scaling is the ratio of finger distances: startDist 100 and disf 1, then a
                    // finger at 150, give disf 1.5; a touch-down exactly on the centre leaves
                    // startDist 0, and moves are then skipped.
                    startDist = (float) Math.hypot(x - cx, y - cy);
                    startDisf = disf;
                } else if (inside(x, y)) {
                    mode = 1;
                } else {
                    return false;
                }
                downX = x;
                downY = y;
                moved = false;
                if (touchListener != null) touchListener.onDragStart(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // Anchors are reset after each step, so each move adds only the delta since
                    // the previous event; the centre is not clamped and may leave the frame.
                    center.offset((x - downX) / frameW(), (y - downY) / frameH());
                    moved |= x != downX || y != downY;
                    downX = x;
                    downY = y;
                } else if (mode == 2 && startDist > 0) {
                    angle = startAngle + (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    disf = startDisf * (float) Math.hypot(x - cx, y - cy) / startDist;
                    moved = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap on the body or handle that moved nothing counts as a selection, reported
                // after onDragEnd.
                if (touchListener != null && mode != 0) {
                    touchListener.onDragEnd(this);
                    if (!moved) touchListener.onSelected(this);
                }
                mode = 0;
                return true;
        }
        return false;
    }
}
