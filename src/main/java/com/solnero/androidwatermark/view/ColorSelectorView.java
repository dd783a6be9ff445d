/*
 * Draws a horizontal strip of colour swatches, optionally led by a white cell crossed with a red
 * diagonal that stands for transparent, and lets the user pick one by touching or sliding along
 * it. onLayout splits the width into equal cells, one per entry in colorList, so colorRects and
 * colorList share indices. Touches are matched against those cells by x alone, and onDraw paints
 * every swatch, then enlarges the chosen one and marks it with a small triangle. The choice lives
 * in selectedIndex plus the transparentSelected flag; getSelectColor combines them, and the
 * listener is told as the choice changes.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectorView extends View {
    private Paint fillPaint;
    private Paint borderPaint;
    private Path indicatorPath;
    /**
     * colorList and colorRects are parallel: index i of each describes the same swatch, and
     * onLayout rebuilds colorRects from colorList's size.
     */
    List<Integer> colorList = new ArrayList<>();
    List<Rect> colorRects = new ArrayList<>();
    /**
     * colourlessRect is laid out only while colourless is on; transparentRect is its enlarged
     * copy, drawn when transparent is chosen.
     */
    private Rect transparentRect, colourlessRect;
    /**
     * Index into both colorList and colorRects. It keeps its value while transparent is selected,
     * so leaving transparent returns to the previous swatch.
     */
    private int selectedIndex = 0;
    private Rect selectedRect;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * When true, onLayout reserves the leftmost cell for the transparent option, and touches on
     * that cell select transparent.
     */
    private boolean colourless = false;
    private boolean transparentSelected = false;
    private OnSelectListener onSelectListener;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    /**
     * Uses the system display metrics rather than the view's own resources, and truncates the
     * result toward zero.
     */
    private int dpToPx(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    private void initPaints() {
        indicatorPath = new Path();
        selectedRect = new Rect();
        colourlessRect = new Rect();
        transparentRect = new Rect();
        borderPaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(1));
        // Default palette; its size sets how many swatches onLayout creates.
        colorList.add(Color.parseColor("#FFFFFF"));
        colorList.add(Color.parseColor("#000000"));
        colorList.add(Color.parseColor("#0433FF"));
        colorList.add(Color.parseColor("#AA7942"));
        colorList.add(Color.parseColor("#00FDFF"));
        colorList.add(Color.parseColor("#00F900"));
        colorList.add(Color.parseColor("#FF40FF"));
        colorList.add(Color.parseColor("#FF9300"));
        colorList.add(Color.parseColor("#942192"));
        colorList.add(Color.parseColor("#FF2600"));
        colorList.add(Color.parseColor("#FFFB00"));
        colorList.add(Color.parseColor("#941100"));
        colorList.add(Color.parseColor("#011993"));
        colorList.add(Color.parseColor("#FF7E79"));
        colorList.add(Color.parseColor("#717176"));
        colorList.add(Color.parseColor("#0541CD"));
        colorList.add(Color.parseColor("#EF003B"));
        colorList.add(Color.parseColor("#8C2FBD"));
        // Set on the canvas in onDraw so the rects and the indicator are drawn antialiased and
        // bitmap-filtered.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Compares only the x coordinate, so a touch at any height inside the view counts. Returns
     * true only when the transparent cell is hit. A swatch hit updates selectedIndex, notifies the
     * listener and returns false. A touch in a gap or margin changes nothing.
     */
    private Boolean handleTouch(MotionEvent event) {
        if (colourless) {
            if (event.getX() >= colourlessRect.left && event.getX() <= colourlessRect.right) {
                transparentSelected = true;
                if (onSelectListener != null) {
                    onSelectListener.onColorSelected(Color.parseColor("#00000000"));
                }
                return true;
            } else {
                transparentSelected = false;
            }
        }
        // Edges are inclusive, so an x on a shared border goes to the lower index, because the
        // loop stops at the first match.
        for (int i = 0; i < colorRects.size(); i++) {
            if (event.getX() >= colorRects.get(i).left && event.getX() <= colorRects.get(i).right) {
                selectedIndex = i;
                if (onSelectListener != null) {
                    onSelectListener.onColorSelected(colorList.get(i));
                }
                break;
            }
        }
        return false;
    }

    public void setTransparentSelected(boolean transparentSelected) {
        this.transparentSelected = transparentSelected;
    }

    public boolean isTransparentSelected() {
        return transparentSelected;
    }

    /**
     * Transparent is reported as the fully transparent colour value; otherwise the colour at
     * selectedIndex.
     */
    public int getSelectColor() {
        if (transparentSelected) {
            return Color.parseColor("#00000000");
        } else {
            return colorList.get(selectedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // Swatches are drawn first so that the enlarged selection, painted afterwards, covers its
        // neighbours' edges.
        for (int i = 0; i < colorRects.size(); i++) {
            fillPaint.setColor(colorList.get(i));
            canvas.drawRect(colorRects.get(i), fillPaint);
        }
        if (colourless) {
            fillPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawRect(colourlessRect, fillPaint);
            borderPaint.setColor(Color.parseColor("#E60000"));
            canvas.drawLine(colourlessRect.left, colourlessRect.top, colourlessRect.right, colourlessRect.bottom, borderPaint);
        }
        if (transparentSelected) {
            // The highlight grows the transparent cell by 3dp on each side and repeats its white
            // fill and red diagonal.
            transparentRect.set(colourlessRect.left - dpToPx(3), colourlessRect.top - dpToPx(3), colourlessRect.right + dpToPx(3), colourlessRect.bottom + dpToPx(3));
            fillPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawRect(transparentRect, fillPaint);
            borderPaint.setColor(Color.parseColor("#E60000"));
            canvas.drawLine(transparentRect.left, transparentRect.top, transparentRect.right, transparentRect.bottom, borderPaint);
            indicatorPath.reset();
            // Triangle whose apex sits 3dp below the highlight, with an 8dp-wide base 9dp below
            // it, centred under the chosen cell.
            indicatorPath.moveTo(transparentRect.centerX(), transparentRect.bottom + dpToPx(3));
            indicatorPath.lineTo(transparentRect.centerX() - dpToPx(4), transparentRect.bottom + dpToPx(9));
            indicatorPath.lineTo(transparentRect.centerX() + dpToPx(4), transparentRect.bottom + dpToPx(9));
            indicatorPath.close();
            fillPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawPath(indicatorPath, fillPaint);
        } else {
            // Needs selectedIndex to be a valid index into colorRects, which is filled only by
            // onLayout.
            Rect rect = colorRects.get(selectedIndex);
            selectedRect.set(rect.left - dpToPx(3), rect.top - dpToPx(3), rect.right + dpToPx(3), rect.bottom + dpToPx(3));
            fillPaint.setColor(colorList.get(selectedIndex));
            canvas.drawRect(selectedRect, fillPaint);
            borderPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawRect(selectedRect, borderPaint);
            indicatorPath.reset();
            indicatorPath.moveTo(selectedRect.centerX(), selectedRect.bottom + dpToPx(3));
            indicatorPath.lineTo(selectedRect.centerX() - dpToPx(4), selectedRect.bottom + dpToPx(9));
            indicatorPath.lineTo(selectedRect.centerX() + dpToPx(4), selectedRect.bottom + dpToPx(9));
            indicatorPath.close();
            fillPaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawPath(indicatorPath, fillPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Plain layout: equal widths across the view, less 3dp on each side. Integer division
        // leaves any remainder unused on the right. Example: 1000px wide at density 1 with 18
        // colours gives w = 994 / 18 = 55.
        int w = (getWidth() - dpToPx(6)) / colorList.size();
        // Swatches are 20dp shorter than the view and centred vertically, leaving 10dp above and
        // below.
        int h = getHeight() - dpToPx(20);
        int l = dpToPx(3);
        int t = (getHeight() - h) / 2;
        int r;
        if (colourless) {
            // With the transparent cell, one extra cell shares the width: (1000 - 20) / 19 = 51.
            // The cell then spans 5..56 and the first swatch starts at 70, after a 14dp gap.
            w = (getWidth() - dpToPx(20)) / (colorList.size() + 1);
            colourlessRect.set(dpToPx(5), t, dpToPx(5) + w, t + h);
            l = colourlessRect.right + dpToPx(14);
        }
        // Rebuilt on every layout so that a changed width or list takes effect. Each rect starts
        // where the previous one ends.
        colorRects.clear();
        for (int i = 0; i < colorList.size(); i++) {
            colorRects.add(new Rect(l, t, r = l + w, t + h));
            l = r;
        }
        // Again requires selectedIndex to lie within the current list.
        selectedRect.set(colorRects.get(selectedIndex));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move events select; up and cancel fall through to the redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (handleTouch(event)) {
                    return true;
                }
                break;
        }
        invalidate();
        // Returning true keeps the gesture's later move events coming to this view.
        return true;
    }

    /**
     * Switching the mode also drops any transparent selection.
     */
    public void setColourless(boolean colourless) {
        this.colourless = colourless;
        transparentSelected = false;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Transparent is recognised only while colourless is on; any other colour clears it. A colour
     * not found in the list leaves selectedIndex unchanged.
     */
    public void setSelectColor(int color) {
        if (colourless && color == Color.parseColor("#00000000")) {
            transparentSelected = true;
        } else {
            transparentSelected = false;
        }
        for (int i = 0; i < colorList.size(); i++) {
            if (color == colorList.get(i)) {
                selectedIndex = i;
                break;
            }
        }
        invalidate();
    }

    public interface OnSelectListener {
        void onColorSelected(int color);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so the caller and this view share
     * it.
     */
    public void setmColorList(List<Integer> colorList) {
        this.colorList.clear();
        this.colorList = colorList;
        // The swatch rects are rebuilt for the new list in onLayout.
        requestLayout();
        invalidate();
    }
}
