/*
 * Draws a crop selection rectangle over the view's own area as a border, a dot on each corner and
 * a 3x3 grid. The user can drag the rectangle or resize it from a corner, and resizing can be
 * locked to one of several aspect ratios. onLayout resets the rectangle to the full view. On a
 * down, onTouchEvent picks a corner or move mode, and each later move applies its delta either
 * directly or through one of four corner scalers. The scalers keep sides at least minSize long and
 * pull edges back inside the view. setScaleType animates the rectangle to a centred shape of the
 * chosen ratio, and getRectFBorder lets callers read the current selection.
 */
package com.solnero.androidwatermark.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * 截图测量指定区域
 */
public class ClipMeasureView extends View {
    /**
     * A single animator is reused by every setScaleType call, which strips and re-adds its
     * listeners each time.
     */
    private ValueAnimator animator = null;
    private int animationDuration = 100;
    /**
     * Set by the animator's start and end callbacks; setScaleType reads it to decide whether to
     * cancel a running animation.
     */
    private boolean animating = false;

    /**
     * 切割边长的最小值
     */
    private int minSize = 150;

    private Paint borderPaint;
    private Paint gridPaint;
    private RectF rectBorder;
    private int handleRadius = 20;
    private float lastX;
    private float lastY;
    /**
     * Initialisers run in order, so this is 70: each corner's touch zone reaches 70 px to either
     * side of the corner, a 140 px square.
     */
    private int touchSlop = handleRadius + 50;
    private ScaleType scaleType = ScaleType.FREE;


    /**
     * Each type holds a width:height pair; FREE's zeros are read only in the fixed-ratio branches
     * of the scalers, which FREE never enters, so they are never used as divisors.
     */
    public static enum ScaleType {
        FREE(0, 0),
        ONE_TO_ONE(1, 1),
        THREE_TO_FOUR(3, 4),
        FOUR_TO_THREE(4, 3),
        NINE_TO_SIXTEEN(9, 16),
        SIXTEEN_TO_NINE(16, 9);

        private float ratioX;
        private float ratioY;

        private ScaleType(float ratioX, float ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }


    private TouchType touchType = TouchType.NULL;

    /**
     * NULL means no gesture is active, and ACTION_MOVE then changes nothing.
     */
    private enum TouchType {
        NULL, LeftTOP, RightTOP, LeftBottom, RightBottom, MOVE
    }


    public ClipMeasureView(Context context) {
        this(context, null);
    }

    /**
     * Returns the live rectangle, not a copy; when a setScaleType animation ends the field is
     * replaced by a new RectF, so a reference held from before that point stops following the
     * selection.
     */
    public RectF getRectFBorder() {
        return rectBorder;
    }

    public ClipMeasureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipMeasureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.FILL);

        rectBorder = new RectF();

        // Animates a fraction from 0 to 1 over 100 ms with deceleration; setScaleType maps that
        // fraction onto each edge.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(animationDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn first, then a filled circle of radius handleRadius centred on each
        // corner, then the grid.
        canvas.drawRect(rectBorder, borderPaint);
        //draw round dot
        canvas.drawOval(rectBorder.left - handleRadius, rectBorder.top - handleRadius, rectBorder.left + handleRadius, rectBorder.top + handleRadius, gridPaint);
        canvas.drawOval(rectBorder.right - handleRadius, rectBorder.top - handleRadius, rectBorder.right + handleRadius, rectBorder.top + handleRadius, gridPaint);
        canvas.drawOval(rectBorder.left - handleRadius, rectBorder.bottom - handleRadius, rectBorder.left + handleRadius, rectBorder.bottom + handleRadius, gridPaint);
        canvas.drawOval(rectBorder.right - handleRadius, rectBorder.bottom - handleRadius, rectBorder.right + handleRadius, rectBorder.bottom + handleRadius, gridPaint);
        //draw 3x3 lines
        float dx = (rectBorder.right - rectBorder.left) / 3.00f;
        float dy = (rectBorder.bottom - rectBorder.top) / 3.00f;
        // The lines split the current size into thirds: a rectangle 300 px wide gets vertical
        // lines at left + 100 and left + 200.
        canvas.drawLine(rectBorder.left + dx, rectBorder.top, rectBorder.left + dx, rectBorder.bottom, gridPaint);
        canvas.drawLine(rectBorder.left + dx * 2, rectBorder.top, rectBorder.left + dx * 2, rectBorder.bottom, gridPaint);
        canvas.drawLine(rectBorder.left, rectBorder.top + dy, rectBorder.right, rectBorder.top + dy, gridPaint);
        canvas.drawLine(rectBorder.left, rectBorder.top + dy * 2, rectBorder.right, rectBorder.top + dy * 2, gridPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass resets the selection to the whole view in its own coordinates,
        // dropping any drag, resize or scale type shape.
        rectBorder.set(0, 0, right - left, bottom - top);
    }

    /**
     * Clamps each edge on its own without moving the opposite edge, so a rectangle poking out
     * trims rather than slides; with left at -10, ol = -10 and left becomes 0 while right stays
     * where it was.
     */
    private void clampToBounds() {
        //Border边界判断

        float ol = rectBorder.left - 0;
        float or = rectBorder.right - getWidth();
        float ot = rectBorder.top - 0;
        float ob = rectBorder.bottom - getHeight();
        if (ol < 0) {
            rectBorder.left -= ol;
        }
        if (or > 0) {
            rectBorder.right -= or;
        }
        if (ot < 0) {
            rectBorder.top -= ot;
        }
        if (ob > 0) {
            rectBorder.bottom -= ob;
        }

    }

    /**
     * The bounds are inclusive, so an edge exactly on 0 or on the width counts as inside.
     */
    private boolean isXInBounds(float x) {
        return 0 <= x && getWidth() >= x;
    }

    private boolean isYInBounds(float y) {
        return 0 <= y && getHeight() >= y;
    }

    /**
     * Used by the scalers to keep each side at least minSize, 150 px.
     */
    private boolean isWidthTooSmall() {
        return rectBorder.width() < minSize;
    }

    private boolean isHeightTooSmall() {
        return rectBorder.height() < minSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Corners are tested top-left, top-right, bottom-left, then bottom-right, and the
            // first match wins. With sides of at least 150 px, two 140 px zones cannot overlap, so
            // the order matters only for smaller rectangles. Corners are checked before contains,
            // so a press just inside a corner resizes rather than moves.
            case MotionEvent.ACTION_DOWN:
                // Stored so that each ACTION_MOVE works with the delta from the previous event,
                // not from the down point.
                lastX = event.getX();
                lastY = event.getY();
                //调整拐角
                if (x < rectBorder.left + touchSlop && x > rectBorder.left - touchSlop && y < rectBorder.top + touchSlop && y > rectBorder.top - touchSlop) {
                    touchType = TouchType.LeftTOP;
                    return true;
                }
                if (x < rectBorder.right + touchSlop && x > rectBorder.right - touchSlop && y < rectBorder.top + touchSlop && y > rectBorder.top - touchSlop) {
                    touchType = TouchType.RightTOP;
                    return true;
                }
                if (x < rectBorder.left + touchSlop && x > rectBorder.left - touchSlop && y < rectBorder.bottom + touchSlop && y > rectBorder.bottom - touchSlop) {
                    touchType = TouchType.LeftBottom;
                    return true;
                }
                if (x < rectBorder.right + touchSlop && x > rectBorder.right - touchSlop && y < rectBorder.bottom + touchSlop && y > rectBorder.bottom - touchSlop) {
                    touchType = TouchType.RightBottom;
                    return true;
                }
                //拖拽
                if (rectBorder.contains(x, y)) {
                    touchType = TouchType.MOVE;
                }
                // Returning true keeps this view receiving the rest of the gesture; a press
                // outside every corner zone and outside the rectangle leaves touchType as the last
                // gesture set it, which after an up is NULL.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                switch (touchType) {
                    case MOVE:
                        // Each axis moves only if the step keeps both of its edges strictly inside
                        // the view; otherwise that axis keeps its old edges for this event. With
                        // left 5 and dx -10, left + dx = -5, so the horizontal step is dropped and
                        // the rectangle keeps its size instead of snapping to 0.
                        float ts = rectBorder.left + dx;
                        float tt = rectBorder.top + dy;
                        float tr = rectBorder.right + dx;
                        float tb = rectBorder.bottom + dy;
                        float left = rectBorder.left;
                        float top = rectBorder.top;
                        float right = rectBorder.right;

                        if (left + dx <= 0) {
                            tr = right;
                        } else {
                            left = ts;
                        }
                        if (right + dx >= getWidth()) {
                            tr = rectBorder.right;
                            left = rectBorder.left;
                        }
                        if (top + dy <= 0) {
                            tb = rectBorder.bottom;
                            tt = top;
                        }
                        if (rectBorder.bottom + dy >= getHeight()) {
                            tb = rectBorder.bottom;
                            tt = rectBorder.top;
                        }
                        rectBorder.set(left, tt, tr, tb);
                        break;
                    case LeftTOP:
                        scaleLeftTop(dx, dy);
                        break;
                    case RightTOP:
                        scaleRightTop(dx, dy);
                        break;
                    case LeftBottom:
                        scaleLeftBottom(dx, dy);
                        break;
                    case RightBottom:
                        scaleRightBottom(dx, dy);
                        break;
                }
                // Advanced on every move so the next delta is incremental; without it, each event
                // would apply the whole distance from the down point again.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Ends the gesture, so further moves are ignored until the next down on a corner
                // or inside the rectangle.
                touchType = TouchType.NULL;
                return true;
        }
        return true;
    }

    /**
     * In FREE mode the corner follows the finger on both axes. If a side drops under minSize, the
     * moved edge is pushed back out by the shortfall: a 160 px width dragged in by 20 becomes 140,
     * so ox = 10 and left moves back to give exactly 150. clampToBounds then trims any edge
     * outside the view.
     */
    private void scaleLeftTop(float dx, float dy) {
        //固定比例调整判断
        if (scaleType == ScaleType.FREE) {
            //left top
            rectBorder.left += dx;
            rectBorder.top += dy;
            //min判断
            if (isWidthTooSmall()) {
                float ox = minSize - rectBorder.width();
                rectBorder.left -= ox;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.top -= oy;
            }
            clampToBounds();
        } else {
            // In fixed-ratio mode only dx is used, and the vertical step is derived from it as dx
            // * ratioY / ratioX; for 16:9, a dx of 32 moves top by 18. dy is ignored.
            float dx_dy = dx * scaleType.ratioY / scaleType.ratioX;

            rectBorder.left += dx;
            rectBorder.top += dx_dy;
            //min判断
            if (isWidthTooSmall()) {
                // Restoring a short side moves both corner coordinates by ratio-matched amounts,
                // so the shape stays fixed.
                float ox = minSize - rectBorder.width();
                rectBorder.left -= ox;
                float _ox_dy = (ox * scaleType.ratioY / scaleType.ratioX);
                rectBorder.top -= _ox_dy;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.top -= oy;
                float _oy_dx = (oy * scaleType.ratioX / scaleType.ratioY);
                rectBorder.left -= _oy_dx;
            }
            //边界判断 先x后y
            if (!isXInBounds(rectBorder.left)) {
                // Bounds are fixed x first, then y; each shift of one coordinate is matched on the
                // other by the ratio, so the shape is kept while the corner is pulled inside.
                float ox = 0 - rectBorder.left;
                rectBorder.left += ox;
                float _ODY = ox * scaleType.ratioY / scaleType.ratioX;
                rectBorder.top += _ODY;
            }
            if (!isYInBounds(rectBorder.top)) {
                float oy = 0 - rectBorder.top;
                rectBorder.top += oy;
                float _ODX = oy * scaleType.ratioX / scaleType.ratioY;
                rectBorder.left += _ODX;
            }
        }
    }

    /**
     * Mirrors scaleLeftTop for the top-right corner; in FREE mode a too-narrow width is restored
     * by pushing right outward instead of left.
     */
    private void scaleRightTop(float dx, float dy) {
        //固定比例调整判断
        if (scaleType == ScaleType.FREE) {
            //right top
            rectBorder.right += dx;
            rectBorder.top += dy;
            //min判断
            if (isWidthTooSmall()) {
                float ox = minSize - rectBorder.width();
                rectBorder.right += ox;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.top -= oy;
            }
            clampToBounds();
        } else {
            float dx_dy = dx * scaleType.ratioY / scaleType.ratioX;

            rectBorder.right += dx;
            // Top moves opposite to dx here, because a drag to the right widens the rectangle and
            // its top must rise to match; with 4:3, a dx of 8 raises top by 6.
            rectBorder.top -= dx_dy;
            //min判断
            if (isWidthTooSmall()) {
                float ox = minSize - rectBorder.width();
                rectBorder.right += ox;
                float _ox_dy = (ox * scaleType.ratioY / scaleType.ratioX);
                rectBorder.top -= _ox_dy;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.top -= oy;
                float _oy_dx = (oy * scaleType.ratioX / scaleType.ratioY);
                rectBorder.right += _oy_dx;
            }
            //边界判断 先x后y
            if (!isXInBounds(rectBorder.right)) {

                // A right edge past the width is pulled back by the overflow, and top is lowered
                // by the matching ratio amount, so the rectangle shrinks about its fixed bottom
                // and left edges.
                float ox = rectBorder.right - getWidth();
                rectBorder.right -= ox;
                float _ODY = ox * scaleType.ratioY / scaleType.ratioX;
                rectBorder.top += _ODY;

            }
            if (!isYInBounds(rectBorder.top)) {
                float oy = 0 - rectBorder.top;
                rectBorder.top += oy;
                float _ODX = oy * scaleType.ratioX / scaleType.ratioY;
                rectBorder.right -= _ODX;

            }
        }

    }

    /**
     * Mirrors scaleLeftTop for the bottom-left corner; in FREE mode a short height is restored by
     * pushing bottom down.
     */
    private void scaleLeftBottom(float dx, float dy) {
        //固定比例调整判断
        if (scaleType == ScaleType.FREE) {
            //left bottom
            rectBorder.left += dx;
            rectBorder.bottom += dy;
            //min判断
            if (isWidthTooSmall()) {
                float ox = minSize - rectBorder.width();
                rectBorder.left -= ox;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.bottom += oy;
            }
            clampToBounds();
        } else {
            float dx_dy = dx * scaleType.ratioY / scaleType.ratioX;

            rectBorder.left += dx;
            // Bottom moves opposite to dx: a drag to the left (negative dx) widens the rectangle
            // and lowers the bottom by the ratio amount.
            rectBorder.bottom -= dx_dy;
            //min判断
            if (isWidthTooSmall()) {
                float ox = minSize - rectBorder.width();
                rectBorder.left -= ox;
                float _ox_dy = (ox * scaleType.ratioY / scaleType.ratioX);
                rectBorder.bottom += _ox_dy;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.bottom += oy;
                float _oy_dx = (oy * scaleType.ratioX / scaleType.ratioY);
                rectBorder.left -= _oy_dx;
            }
            //边界判断 先x后y
            if (!isXInBounds(rectBorder.left)) {
                float ox = 0 - rectBorder.left;
                rectBorder.left += ox;
                float _ODY = ox * scaleType.ratioY / scaleType.ratioX;
                rectBorder.bottom -= _ODY;
            }
            if (!isYInBounds(rectBorder.bottom)) {
                float oy = rectBorder.bottom - getHeight();
                rectBorder.bottom -= oy;
                float _ODX = oy * scaleType.ratioX / scaleType.ratioY;
                rectBorder.left += _ODX;

            }
        }
    }

    /**
     * Both moved edges grow in the same direction here, so dx and its ratio-derived vertical step
     * are added to right and bottom alike; in FREE mode a short side is pushed out to the right or
     * down.
     */
    private void scaleRightBottom(float dx, float dy) {
        //固定比例调整判断
        if (scaleType == ScaleType.FREE) {
            //right bottom
            rectBorder.right += dx;
            rectBorder.bottom += dy;
            //min判断
            if (isWidthTooSmall()) {
                float ox = minSize - rectBorder.width();
                rectBorder.right += ox;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.bottom += oy;
            }
            clampToBounds();
        } else {
            float dx_dy = dx * scaleType.ratioY / scaleType.ratioX;

            rectBorder.right += dx;
            rectBorder.bottom += dx_dy;
            //min判断
            if (isWidthTooSmall()) {
                float ox = minSize - rectBorder.width();
                rectBorder.right += ox;
                float _ox_dy = (ox * scaleType.ratioY / scaleType.ratioX);
                rectBorder.bottom += _ox_dy;
            }
            if (isHeightTooSmall()) {
                float oy = minSize - rectBorder.height();
                rectBorder.bottom += oy;
                float _oy_dx = (oy * scaleType.ratioX / scaleType.ratioY);
                rectBorder.right += _oy_dx;
            }
            //边界判断 先x后y
            if (!isXInBounds(rectBorder.right)) {
                //调整后的坐标超出右边界
                float ox = rectBorder.right - getWidth();
                rectBorder.right -= ox;
                float _ODY = ox * scaleType.ratioY / scaleType.ratioX;
                rectBorder.bottom -= _ODY;
            }
            if (!isYInBounds(rectBorder.bottom)) {
                float oy = rectBorder.bottom - getHeight();
                rectBorder.bottom -= oy;
                float _ODX = oy * scaleType.ratioX / scaleType.ratioY;
                rectBorder.right -= _ODX;
            }
        }
    }

    /**
     * Sets the ratio used by later drags and animates the rectangle to the largest one of that
     * ratio centred in the view, or to the whole view for FREE. For a 1080 x 1920 view with
     * SIXTEEN_TO_NINE, 1080/1920 = 0.5625 is not above 16/9, so the half-width is 540 and the
     * half-height is 1080 * 9/16 / 2 = 303.75. That gives a target of 0, 656.25, 1080, 1263.75.
     */
    public void setScaleType(ScaleType sacleType) {
        this.scaleType = sacleType;
        // The centre uses integer division, so an odd dimension puts it half a pixel low.
        int ce_left = getWidth() / 2;
        int ce_top = getHeight() / 2;
        float awidth = 0;
        float aHeight = 0;

        switch (sacleType) {
            case FREE:
                awidth = getWidth() / 2.00f;
                aHeight = getHeight() / 2.00f;
                break;
            case FOUR_TO_THREE:
                // A view wider than the ratio is limited by its height; otherwise it is limited by
                // its width.
                if ((float) getWidth() / getHeight() > 4.00f / 3.00f) {
                    aHeight = getHeight() / 2.00f;
                    awidth = getHeight() * (4.00f / 3.00f) / 2.00f;
                } else {
                    awidth = getWidth() / 2.00f;
                    aHeight = getWidth() * (3.00f / 4.00f) / 2.00f;
                }
                break;
            case NINE_TO_SIXTEEN:
                if ((float) getWidth() / getHeight() > 9.00f / 16.00f) {
                    aHeight = getHeight() / 2.00f;
                    awidth = getHeight() * (9.00f / 16.00f) / 2.00f;
                } else {
                    awidth = getWidth() / 2.00f;
                    aHeight = getWidth() * (16.00f / 9.00f) / 2.00f;
                }
                break;
            case ONE_TO_ONE:
                awidth = Math.min(getWidth(), getHeight()) / 2.00f;
                aHeight = Math.min(getWidth(), getHeight()) / 2.00f;
                break;
            case SIXTEEN_TO_NINE:

                if ((float) getWidth() / getHeight() > 16.00f / 9.00f) {
                    aHeight = getHeight() / 2.00f;
                    awidth = getHeight() * (16.00f / 9.00f) / 2.00f;
                } else {
                    awidth = getWidth() / 2.00f;
                    aHeight = getWidth() * (9.00f / 16.00f) / 2.00f;
                }
                break;
            case THREE_TO_FOUR:

                if ((float) getWidth() / getHeight() > 3.00f / 4.00f) {
                    aHeight = getHeight() / 2.00f;
                    awidth = getHeight() * (3.00f / 4.00f) / 2.00f;
                } else {
                    awidth = getWidth() / 2.00f;
                    aHeight = getWidth() * (4.00f / 3.00f) / 2.00f;
                }
                break;
        }
        // A copy, so each update interpolates from a fixed start even though rectBorder itself is
        // rewritten.
        RectF startRect = new RectF(rectBorder);
        final RectF targetRect = new RectF(ce_left - awidth, ce_top - aHeight, ce_left + awidth, ce_top + aHeight);
        // Per-edge distances: at animated fraction f each edge is start + delta * f, so at 0.5 a
        // left edge moving from 0 to 100 sits at 50.
        final float dl = targetRect.left - startRect.left;
        final float dt = targetRect.top - startRect.top;
        final float dr = targetRect.right - startRect.right;
        final float db = targetRect.bottom - startRect.bottom;
        //animation

        if (animating) {
            // Cancelling runs the previous call's end listener, which sets animating false and
            // points rectBorder at that call's target; startRect was already copied from the
            // rectangle as drawn.
            animator.cancel();
        }
        // The old listeners are removed so that only this call's start and end callbacks apply.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Swaps in the target object itself, so later drags edit targetRect, and any RectF
                // taken earlier from getRectFBorder no longer changes.
                rectBorder = targetRect;
                invalidate();
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                rectBorder.set(startRect.left + dl * animatedValue,
                        startRect.top + dt * animatedValue,
                        startRect.right + dr * animatedValue,
                        startRect.bottom + db * animatedValue);
                invalidate();
            }
        });
        animator.start();
    }
}
