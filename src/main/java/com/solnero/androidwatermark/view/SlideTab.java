/*
 * Draws a horizontal slider of evenly spaced tabs, each a bar segment with a dot at its center and
 * a title above, plus a round indicator the user drags along the bar. The constructor reads style
 * attributes and creates one tab rect and one dot rect per title. onLayout positions those rects
 * from the view size, and onDraw and the touch code read them. Dragging moves the indicator
 * directly. Release or cancel animates it to the dot of the tab under the release point, and only
 * then tells the listener that tab's index.
 */
package com.solnero.androidwatermark.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.solnero.androidwatermark.R;

import java.util.ArrayList;
import java.util.List;

public class SlideTab extends View {

    /**
     * Called once per settle, after the animation ends; it may be null, in which case nothing is
     * told.
     */
    OnTabSelectedListener listener;

    /**
     * Holds one rect per title, in title order; the rects are created in initPaints but stay empty
     * until onLayout positions them.
     */
    List<RectF> tabRects = new ArrayList<>();
    List<RectF> dotRects = new ArrayList<>();

    private Paint tabPaint;
    private Paint textPaint;

    private CharSequence[] titles;
    private int tabWidth;
    private int textColor;
    private int barColor;
    private float textSize;
    private float barHeight;
    private float dotRadius;
    /**
     * Vertical center of the bar, dots and indicator, set in onLayout to two thirds of the view
     * height.
     */
    private float indicatorY;
    private float indicatorRadius;
    private float textOffset;
    /**
     * Zero-width rect whose x is the indicator position; left and right both 0 mean no position
     * yet, which onDraw draws at the view's horizontal center.
     */
    private RectF indicatorRect;

    public SlideTab(Context context) {
        this(context, null);
    }

    public SlideTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into the styleable array, and the fallback dimensions are
        // raw pixels, not dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideTab);
        textColor = typedArray.getColor(1, Color.WHITE);
        barColor = typedArray.getColor(3, Color.WHITE);
        textSize = typedArray.getDimension(0, 15);
        barHeight = typedArray.getDimension(4, 5);
        dotRadius = typedArray.getDimension(2, 25);
        indicatorRadius = typedArray.getDimension(6, 50);
        textOffset = typedArray.getDimension(5, 20);
        // titles has no fallback and its length decides how many rects initPaints creates, so the
        // titles attribute must be present.
        titles = typedArray.getTextArray(7);
        typedArray.recycle();
        initPaints();
    }

    private void initPaints(){
        tabPaint = new Paint();
        tabPaint.setColor(barColor);
        tabPaint.setStyle(Paint.Style.FILL);
        tabPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        indicatorRect = new RectF();
        for (int i = 0; i < titles.length; i++) {
            tabRects.add(new RectF());
            dotRects.add(new RectF());
        }
    }

    // Animates the indicator from the touch position to the center of the tab it landed in
    private void settleIndicator(MotionEvent event){
        // Clamps a release left of the first dot or right of the last one to that dot's center, so
        // it always lands inside a tab. For example, width 300 with three tabs and dotRadius 25
        // puts the first dot at 25..75, so a release at x=20 becomes 50.
        float curX = event.getX();
        if (curX < dotRects.get(0).left)
            curX = dotRects.get(0).centerX();
        else if (curX > dotRects.get(dotRects.size() - 1).right)
            curX = dotRects.get(dotRects.size() - 1).centerX();
        // RectF.contains is half-open on the right, so a point exactly on a shared edge such as
        // x=100 belongs to the tab on its right; tabs do not overlap, so one animation starts.
        for (int i = 0; i < tabRects.size(); i++) {
            if (tabRects.get(i).contains(curX, tabRects.get(i).centerY())) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(curX, dotRects.get(i).centerX());
                int index = i;
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The y stays at indicatorY, so the containment test in getSelectIndex
                        // falls inside the tab row.
                        indicatorRect.set((float)animation.getAnimatedValue(), indicatorY,(float)animation.getAnimatedValue(), indicatorY);
                        invalidate();
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The index is reported only after the 150 ms animation ends, not at the
                        // moment the finger lifts.
                        if (listener != null)
                            listener.onTabSelected(index);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.setDuration(150);
                valueAnimator.start();
            }
        }
    }

    /**
     * Returns the last tab whose rect contains the indicator center, or 0 when none does, which
     * includes the time before any touch while the rect is still all zeros.
     */
    public int getSelectIndex(){
        int index = 0;
        for (int i = 0; i < tabRects.size(); i++) {
            if (tabRects.get(i).contains(indicatorRect.centerX(), indicatorRect.centerY()))
                index = i;
        }
        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < tabRects.size(); i++) {
            // The first segment starts at its center and the last ends at its center, so the bar
            // runs from the first dot to the last rather than across the full width.
            if (i == 0)
                canvas.drawRect(tabRects.get(i).left + tabWidth / 2.0f, tabRects.get(i).top, tabRects.get(i).right, tabRects.get(i).bottom, tabPaint);
            else if (i == tabRects.size() - 1)
                canvas.drawRect(tabRects.get(i).left, tabRects.get(i).top, tabRects.get(i).right - tabWidth / 2.0f, tabRects.get(i).bottom, tabPaint);
            else
                canvas.drawRect(tabRects.get(i), tabPaint);
            // Each title is centered over its tab, textOffset pixels above the bar's top edge;
            // dots use the bar paint and the indicator uses the text paint.
            canvas.drawText(titles[i].toString(), tabRects.get(i).centerX(), tabRects.get(i).top - textOffset, textPaint);
            canvas.drawCircle(dotRects.get(i).centerX(), dotRects.get(i).centerY(), dotRadius, tabPaint);
        }

        if (indicatorRect.left == 0 && indicatorRect.right == 0)
            canvas.drawCircle(getWidth() / 2.0f, indicatorY, indicatorRadius, textPaint);
        else
            canvas.drawCircle(indicatorRect.centerX(), indicatorY, indicatorRadius, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Integer division leaves any remainder unused at the right edge: width 301 with three
        // titles gives tabWidth 100 and one spare pixel, and a height of 90 puts indicatorY at 60.
        tabWidth = getWidth() / titles.length;
        indicatorY = getHeight() / 1.5f;
        float curX = 0;
        for (int i = 0; i < tabRects.size(); i++) {
            tabRects.get(i).set(curX, indicatorY - barHeight / 2,
                    curX + tabWidth, indicatorY + barHeight / 2);
            dotRects.get(i).set(tabRects.get(i).centerX() - dotRadius, indicatorY - dotRadius,
                    tabRects.get(i).centerX() + dotRadius, indicatorY + dotRadius);
            curX += tabWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A drag is followed only strictly between the first and last dot centers; outside
                // that range the indicator keeps its last position until release.
                if (event.getX() > dotRects.get(0).centerX() && event.getX() < dotRects.get(dotRects.size() - 1).centerX()) {
                    indicatorRect.set(event.getX(), indicatorY, event.getX(), indicatorY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                settleIndicator(event);
                break;
            // A cancelled gesture settles the same way as a release, so the listener can still
            // fire.
            case MotionEvent.ACTION_CANCEL:
                settleIndicator(event);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view,
        // including the UP that settles the indicator.
        return true;
    }

    public void setSlideTabListener(OnTabSelectedListener listener){
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int which);
    }
}
