/*
 * Draws an outline for each box given to setData, rotated about its own centre. The checked box is
 * drawn in yellow with a circle at its top-right corner, and the rest in grey. The view does no
 * hit testing: every finger release goes to the listener as a pixel position, and the caller
 * decides what was tapped and calls setData again.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Frames of all texts of a page over the preview (rects relative to the view, 0-1); the checked one is drawn solid with a delete corner. Taps go to the listener. */
public class EditAllDragView extends View {
    public interface OnClickListener {
        void onClick(float x, float y);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rects hold fractions of the view size. mAngles holds one angle in degrees per rect, matched
     * by position, and must be at least as long as mRects.
     */
    private final List<RectF> mRects = new ArrayList<>();
    private final List<Float> mAngles = new ArrayList<>();
    private int mChecked = -1;
    private OnClickListener mListener;

    public EditAllDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }

    public void setListener(OnClickListener listener) { mListener = listener; }

    /**
     * Copies the entries into the view's own lists, but the RectF objects are shared. A checked
     * value matching no index, such as -1, highlights nothing.
     */
    public void setData(List<RectF> rects, List<Float> angles, int checked) {
        mRects.clear();
        mRects.addAll(rects);
        mAngles.clear();
        mAngles.addAll(angles);
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mRects.size(); i++) {
            RectF r = mRects.get(i);
            canvas.save();
            // Example: left 0.1 and right 0.3 on a 1000 px wide view span 100 to 300 px, and the
            // box turns about x 200.
            canvas.rotate(mAngles.get(i), r.centerX() * getWidth(), r.centerY() * getHeight());
            mPaint.setColor(i == mChecked ? Color.YELLOW : Color.GRAY);
            canvas.drawRect(r.left * getWidth(), r.top * getHeight(), r.right * getWidth(), r.bottom * getHeight(), mPaint);
            if (i == mChecked) canvas.drawCircle(r.right * getWidth(), r.top * getHeight(), 16, mPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) mListener.onClick(e.getX(), e.getY());
        // Returns true for every event so the view keeps the gesture and receives the release.
        return true;
    }
}
