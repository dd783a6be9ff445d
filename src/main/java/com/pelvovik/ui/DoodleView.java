/*
 * Records each touch gesture as a Path with its own Paint copy and redraws them all in order. In
 * doodle mode the path grows with each move. In graph mode it is rebuilt on every move as a
 * rectangle or an arrow from the touch-down point. save draws the same paths into a bitmap and
 * writes it out as a PNG.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Drawing layer over the preview: free strokes, rectangles or arrows; undo, clear, save as PNG. */
public class DoodleView extends View {
    public enum MODE {DOODLE_MODE, GRAPH_MODE}

    public enum GRAPH_TYPE {RECT, ARROW}

    /**
     * Parallel lists: path i is drawn with paint i, so adding and removing must keep them the same
     * length.
     */
    private final ArrayList<Path> mPaths = new ArrayList<>();
    private final ArrayList<Paint> mPaints = new ArrayList<>();
    /**
     * Template for new strokes; colour and width setters affect only strokes started afterwards.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MODE mMode = MODE.DOODLE_MODE;
    private GRAPH_TYPE mGraph = GRAPH_TYPE.RECT;
    /**
     * When false, onTouchEvent returns false, so touches go to views beneath.
     */
    private boolean mEditable;
    private float mDownX, mDownY;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(8);
        mPaint.setColor(Color.WHITE);
    }

    public void setMode(MODE mode) { mMode = mode; }

    public void setGraphType(GRAPH_TYPE type) { mGraph = type; }

    public void setEditable(boolean editable) { mEditable = editable; }

    public void setPaintColor(int color) { mPaint.setColor(color); }

    public float getPaintWidth() { return mPaint.getStrokeWidth(); }

    public void setPaintWidth(float width) { mPaint.setStrokeWidth(width); }

    public boolean isEmpty() { return mPaths.isEmpty(); }

    /**
     * Removes the last path and its paint together so the two lists stay aligned.
     */
    public void revoke() {
        if (mPaths.isEmpty()) return;
        mPaths.remove(mPaths.size() - 1);
        mPaints.remove(mPaints.size() - 1);
        invalidate();
    }

    public void reset() {
        mPaths.clear();
        mPaints.clear();
        invalidate();
    }

    /** Writes the drawing (with the view's alpha) as a PNG of the view's size. */
    public void save(String file) {
        // At least 1x1, because createBitmap rejects a zero width or height before layout.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Applies the view's alpha to the drawing, e.g. alpha 0.5 gives 128.
        c.saveLayerAlpha(null, Math.round(getAlpha() * 255));
        onDraw(c);
        c.restore();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is rethrown unchecked, so callers are not told through a return
            // value.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mPaths.size(); i++) canvas.drawPath(mPaths.get(i), mPaints.get(i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mEditable) return false;
        float x = e.getX(), y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mDownY = y;
            Path p = new Path();
            p.moveTo(x, y);
            mPaths.add(p);
            // A copy, so later colour or width changes leave this stroke as drawn.
            mPaints.add(new Paint(mPaint));
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mPaths.isEmpty()) {
            Path p = mPaths.get(mPaths.size() - 1);
            if (mMode == MODE.DOODLE_MODE) {
                p.lineTo(x, y);
            } else {
                // Cleared each move, so the shape follows the finger instead of piling up
                // outlines.
                p.reset();
                if (mGraph == GRAPH_TYPE.RECT) {
                    // min and max order the corners, so dragging up or left still gives a valid
                    // rectangle.
                    p.addRect(Math.min(mDownX, x), Math.min(mDownY, y), Math.max(mDownX, x), Math.max(mDownY, y), Path.Direction.CW);
                } else {
                    // a is the shaft angle from touch-down to finger. The head length is three
                    // stroke widths, e.g. width 8 gives 24 px.
                    double a = Math.atan2(y - mDownY, x - mDownX), head = mPaint.getStrokeWidth() * 3;
                    p.moveTo(mDownX, mDownY);
                    p.lineTo(x, y);
                    // Two barbs run back from the tip at ±0.5 rad. moveTo between them starts the
                    // second barb at the tip again.
                    p.lineTo((float) (x - head * Math.cos(a - 0.5)), (float) (y - head * Math.sin(a - 0.5)));
                    p.moveTo(x, y);
                    p.lineTo((float) (x - head * Math.cos(a + 0.5)), (float) (y - head * Math.sin(a + 0.5)));
                }
            }
        }
        // Every action is consumed once editable, including up and cancel.
        invalidate();
        return true;
    }
}
