/*
 * Shows either a circular progress indicator or an indeterminate spinner, switching
 * currentDrawable between two drawables. In progress mode, onDraw paints the progress drawable
 * through a lighting filter, then overlays an unfiltered copy from an offscreen bitmap in which a
 * pie wedge for the unreached part has been cleared. In indeterminate mode a repeating
 * AlphaAnimation drives the drawable's level, or an Animatable drawable is started on the next
 * draw. setProgress and setMax turn the value into sweepAngle, while the attach, detach and
 * visibility callbacks start and stop the animation.
 */
package com.bravotra.vecameradewatermark.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.bravotra.vecameradewatermark.R;

public class CircleProgressBar extends View {

    /**
     * Used only for the base layer in progress mode: each channel is multiplied by the first value
     * and offset by the second, and this filtered version shows wherever the overlay has been
     * cleared.
     */
    private static final ColorFilter colorFilter = new LightingColorFilter(
            0xFF444444, // multiply
            0x00010101 // add
    );

    private static int defaultMax = 100;
    /**
     * Degrees of the circle not yet reached, (max - progress) * 360 / max; starting at -1 makes
     * the first setProgress always redraw.
     */
    private int sweepAngle = -1;
    private int max = defaultMax;//进度最大值
    private int progress;//当前进度
    private Drawable currentDrawable;
    //loading
    private Drawable indeterminateDrawable;
    //progress
    private Drawable progressDrawable;
    private boolean indeterminate;
    /**
     * True while initAttributes runs, so postInvalidate calls from the setters it invokes are
     * dropped.
     */
    private boolean initializing;
    /**
     * Set while onDraw changes the indeterminate drawable's level, so the invalidation that change
     * triggers is ignored instead of queuing another frame.
     */
    private boolean suppressInvalidate;
    /**
     * Tells onDraw to start an Animatable indeterminate drawable on its next pass.
     */
    private boolean startPending;
    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;
    private RectF arcBounds;
    private Paint arcPaint;
    private Transformation transformation;
    private AlphaAnimation alphaAnimation;
    private long lastUpdateTime;
    private Interpolator interpolator;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            initializing = true;
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.vepub_ExtCircleProgressBar);

            progressDrawable = a.getDrawable(R.styleable.vepub_ExtCircleProgressBar_extprogressDrawable);
            if (progressDrawable != null) {
                setProgressDrawable(progressDrawable);
            }

            indeterminateDrawable = a.getDrawable(R.styleable.vepub_ExtCircleProgressBar_extindetermiateDrawable);
            if (!(indeterminateDrawable == null)) {
                Object drawable = indeterminateDrawable;
                // A plain bitmap drawable is replaced by a CircularBitmapDrawable built from its
                // bitmap.
                if ((drawable instanceof BitmapDrawable)) {
                    indeterminateDrawable=new CircularBitmapDrawable(CircularBitmapDrawable.getBitmap(indeterminateDrawable),getResources());
                }
                setIndeterminateDrawable(indeterminateDrawable);
            }

            arcPaint = new Paint();
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setAntiAlias(true);
            arcPaint.setColor(0);
            // CLEAR makes every pixel under the arc transparent on the offscreen canvas, which
            // cuts the unreached part out of the overlay.
            arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // Runs after both drawables are set, because entering progress mode builds the
            // offscreen bitmap from the progress drawable.
            setIndeterminate(a.getBoolean(R.styleable.vepub_ExtCircleProgressBar_extindetermiate, false));
            initializing = false;

            a.recycle();
        }
    }

    private void stopAnimation() {
        transformation = null;
        alphaAnimation = null;
        // Nulling the animation fields above makes onDraw stop changing the level and stop
        // scheduling redraws.
        if (indeterminateDrawable instanceof Animatable) {
            ((Animatable) indeterminateDrawable).stop();
            startPending = false;
        }
    }

    void startAnimation() {
        // Nothing starts while hidden; setVisibility calls this again once the view becomes
        // visible.
        if (getVisibility() != VISIBLE) {
            return;
        }

        if ((indeterminateDrawable instanceof Animatable)) {
            startPending = true;
            invalidate();
            return;
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        Transformation oldTransformation = transformation;
        if (oldTransformation != null) {
            oldTransformation.clear();
        }
        AlphaAnimation oldAnimation = alphaAnimation;
        if (oldAnimation != null) {
            oldAnimation.reset();
            this.alphaAnimation = null;
        }
        this.transformation = new Transformation();
        // The animation is not attached to the view; onDraw only reads its alpha as a 0 to 1
        // fraction, one cycle every 4 seconds, repeated indefinitely.
        this.alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        this.alphaAnimation.setRepeatMode(Animation.RESTART);
        this.alphaAnimation.setRepeatCount(-1);
        this.alphaAnimation.setDuration(4000L);
        this.alphaAnimation.setInterpolator(this.interpolator);
        // -1 is Animation.START_ON_FIRST_FRAME, so the cycle begins at the first getTransformation
        // call in onDraw.
        this.alphaAnimation.setStartTime(-1L);
        postInvalidate();
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        Drawable drawable = progressDrawable;
        if ((drawable != null) && (drawable.isStateful())) {
            progressDrawable.setState(drawableState);
        }
        drawable = indeterminateDrawable;
        if ((drawable != null) && (drawable.isStateful())) {
            indeterminateDrawable.setState(drawableState);
        }
    }

    public int getMax() {
        return this.max;
    }

    public int getProgress() {
        return this.progress;
    }

    public void invalidateDrawable(Drawable drawable) {
        if (!this.suppressInvalidate) {
            if (verifyDrawable(drawable)) {
                // Only the drawable's area is redrawn, shifted by scroll and padding to match the
                // translation onDraw applies.
                Rect bounds = drawable.getBounds();
                int j = getScrollX() + getPaddingLeft();
                int i = getScrollY() + getPaddingTop();
                invalidate(bounds.left + j, bounds.top + i, j + bounds.right, i + bounds.bottom);
            } else {
                super.invalidateDrawable(drawable);
            }
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.indeterminate) {
            startAnimation();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.indeterminate) {
            stopAnimation();
        }
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = this.currentDrawable;
        if (drawable != null) {
            canvas.save();
            // Drawable bounds start at 0,0 inside the padding, so the canvas is shifted by the
            // left and top padding.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (!this.indeterminate) {
                // The filter is cleared right after the base layer, so the offscreen copy is drawn
                // in normal colors.
                drawable.setColorFilter(colorFilter);
                drawable.draw(canvas);
                drawable.clearColorFilter();
                Bitmap bitmap = this.offscreenBitmap;
                if (bitmap != null) {
                    bitmap.eraseColor(0);
                }
                drawable.draw(this.offscreenCanvas);
                Canvas arcCanvas = this.offscreenCanvas;
                RectF arcRect = this.arcBounds;
                int i = this.sweepAngle;
                // The wedge runs clockwise from 270 - sweep up to 270, which is 12 o'clock; with
                // max 100 and progress 25 the sweep is 270, clearing 0 to 270 degrees and leaving
                // the quarter from 12 to 3 o'clock unfiltered.
                arcCanvas.drawArc(arcRect, 270 - i, i, true, this.arcPaint);
                canvas.drawBitmap(this.offscreenBitmap, 0.0F, 0.0F, null);
            } else {
                long drawingTime = getDrawingTime();
                AlphaAnimation animation = this.alphaAnimation;
                if (animation != null) {
                    // Alpha 0.5 becomes level 5000 of the drawable's 0 to 10000 range.
                    animation.getTransformation(drawingTime, this.transformation);
                    float alpha = this.transformation.getAlpha();
                    try {
                        this.suppressInvalidate = true;
                        drawable.setLevel((int) (alpha * 10000.0F));
                    } finally {
                        this.suppressInvalidate = false;
                    }
                    // A new delayed redraw is scheduled only when at least 200 ms have passed
                    // since the previous one was scheduled.
                    if (SystemClock.uptimeMillis() - this.lastUpdateTime >= 200L) {
                        this.lastUpdateTime = SystemClock.uptimeMillis();
                        postInvalidateDelayed(200L);
                    }
                }
                drawable.draw(canvas);
            }
            canvas.restore();
            // Animatable drawables start here, after a draw, once per startAnimation request.
            if ((this.startPending) && ((drawable instanceof Animatable))) {
                ((Animatable) drawable).start();
                this.startPending = false;
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.currentDrawable != null) {
            // Measure specs are ignored while a drawable is set; the size is its intrinsic size,
            // at least 50 px per side, plus padding, so a drawable with no intrinsic size (-1)
            // gives 50.
            int width = this.currentDrawable.getIntrinsicWidth();
            int height = this.currentDrawable.getIntrinsicHeight();
            setMeasuredDimension(Math.max(50, width) + (getPaddingLeft() + getPaddingRight()),
                    Math.max(50, height) + (getPaddingTop() + getPaddingBottom()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Drawables fill the area inside the padding. The offscreen bitmap keeps the size set in
     * setIndeterminate and is not resized here.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        w = w - getPaddingRight() - getPaddingLeft();
        h = h - getPaddingBottom() - getPaddingTop();

        if (indeterminateDrawable != null) {
            indeterminateDrawable.setBounds(0, 0, w, h);
        }

        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, w, h);
        }
    }

    public void postInvalidate() {
        if (!this.initializing) {
            super.postInvalidate();
        }
    }

    /**
     * Leaving indeterminate mode, or first setting progress mode while no offscreen bitmap exists,
     * rebuilds the offscreen bitmap and arc bounds at the progress drawable's intrinsic size, at
     * least 50 px per side. That drawable must be set when leaving indeterminate mode.
     */
    public synchronized void setIndeterminate(boolean indeterminate) {
        if (indeterminate != this.indeterminate
                || (!indeterminate && this.offscreenBitmap == null && this.progressDrawable != null)) {
            this.indeterminate = indeterminate;
            if (indeterminate) {
                this.currentDrawable = this.indeterminateDrawable;
                // startAnimation does nothing while the view is not visible; attaching or becoming
                // visible starts it later.
                startAnimation();
            } else {
                this.currentDrawable = this.progressDrawable;
                Bitmap bitmap = this.offscreenBitmap;
                if (bitmap != null) {
                    // Any previous bitmap is recycled first, and offscreenCanvas is rebuilt below
                    // so it never draws into a recycled bitmap.
                    bitmap.recycle();
                    this.offscreenBitmap = null;
                }
                this.offscreenBitmap = Bitmap.createBitmap(Math.max(50, this.currentDrawable.getIntrinsicWidth()),
                        Math.max(50, this.currentDrawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                this.offscreenCanvas = new Canvas(this.offscreenBitmap);
                this.arcBounds = new RectF(0.0F, 0.0F, this.offscreenBitmap.getWidth(), this.offscreenBitmap.getHeight());
                stopAnimation();
            }
        }
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        if (drawable != null) {
            // With this view as callback, the drawable's invalidations reach invalidateDrawable
            // and are checked by verifyDrawable.
            drawable.setCallback(this);
        }
        this.indeterminateDrawable = drawable;
        if (this.indeterminate) {
            this.currentDrawable = drawable;
            postInvalidate();
        }
    }

    public synchronized void setMax(int max) {
        // Non-positive or unchanged values are ignored, which keeps max nonzero for setProgress's
        // division.
        if ((max > 0) && (this.max != max)) {
            this.max = max;
            setProgress(this.progress);
        }
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        if (this.progress > this.max) {
            this.progress = this.max;
        } else if (this.progress < 0) {
            this.progress = 0;
        }

        // Example: max 100 and progress 40 give 60 * 360 / 100 = 216 degrees cleared; integer
        // division rounds down, and only a change in whole degrees redraws.
        int i = (this.max - this.progress) * 360 / this.max;
        if (i != this.sweepAngle) {
            this.sweepAngle = i;
            invalidate();
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(this);
            requestLayout();
        }

        progressDrawable = drawable;
        // The drawable is stored either way but shown only in progress mode; this does not rebuild
        // the offscreen bitmap.
        if (!this.indeterminate) {
            currentDrawable = drawable;
            postInvalidate();
        }
    }

    public void setVisibility(int visibility) {
        // Same-value calls are ignored, and super runs first so startAnimation's visibility check
        // sees the new value.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            if (indeterminate) {
                if ((visibility == GONE) || (visibility == INVISIBLE)) {
                    stopAnimation();
                } else {
                    startAnimation();
                }
            }
        }
    }

    protected boolean verifyDrawable(Drawable drawable) {
        // Claims both own drawables so their invalidate callbacks are handled by this view.
        if ((drawable != this.progressDrawable) && (drawable != this.indeterminateDrawable)) {
            return super.verifyDrawable(drawable);
        }
        return true;
    }
}
