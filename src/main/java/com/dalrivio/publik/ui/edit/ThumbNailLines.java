/*
 * Draws a timeline at 100 px per second, with a HANDLE-wide margin at each side. Scenes appear as
 * alternating grey cells laid end to end, and each item range as a translucent orange bar,
 * stronger for the current item while shown. Touches act only on the current item, and only when
 * touch and item moving are both enabled. A down picks an end or the body, moves rewrite the range
 * and tell the listener, and up or cancel ends the drag.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.Scene;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Timeline strip of the effects panels: scene cells, the items' ranges (ms) as bars; the current item's ends (1, 2) or body (3) can be dragged. */
public class ThumbNailLines extends View {
    /**
     * PX_PER_S sets the strip scale. HANDLE is both the margin at each side of the line and the
     * grab distance around an item's ends.
     */
    private static final int PX_PER_S = 100, HANDLE = 20;
    /**
     * Item ranges as start and end in ms, keyed by id, kept in insertion order, which is also the
     * draw order.
     */
    private final LinkedHashMap<Integer, int[]> mRects = new LinkedHashMap<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Scene> mScenes = new ArrayList<>();
    private IThumbLineListener mListener;
    /**
     * mPressed is 0 when idle, 1 for the start end, 2 for the end end and 3 for the body.
     * mDownStart and mDownEnd hold the range at touch-down, so each move is applied from it
     * instead of adding up.
     */
    private int mDuration, mCurrent = -1, mPressed, mDownStart, mDownEnd;
    private float mDownX;
    private boolean mCanTouch, mMoveItem = true, mShowCurrent = true;

    public ThumbNailLines(Context context, AttributeSet attrs) { super(context, attrs); }

    /** width (line + both handles) and height of the strip for duration ms */
    public int[] setDuration(int duration, int halfWidth) {
        mDuration = duration;
        // For 10000 ms the line is 1000 px, so the strip is 1040 px wide; the height is 50 dp in
        // pixels.
        return new int[]{(int) getThumbWidth() + HANDLE * 2, (int) (50 * getResources().getDisplayMetrics().density)};
    }

    public void setDuration(int duration) {
        mDuration = duration;
        invalidate();
    }

    public float getThumbWidth() { return mDuration * PX_PER_S / 1000f; }

    public int getSelectedBmpWidth() { return HANDLE; }

    public int getPressedThumb() { return mPressed; }

    public boolean isLoadProgress() { return true; }

    public void setSceneList(List<Scene> scenes) {
        mScenes = scenes == null ? new ArrayList<>() : scenes;
        invalidate();
    }

    public void smallFunctionLoadPicture() { invalidate(); }

    public void setScrollView(TimelineHorizontalScrollView view) { }

    public void setCallBack(IPlayerCallBack callBack) { }

    public void setSubtitleThumbNailListener(IThumbLineListener l) { mListener = l; }

    public void setCantouch(boolean b) { mCanTouch = b; }

    public void setMoveItem(boolean b) { mMoveItem = b; }

    public void setEnableRepeat(boolean b) { }

    public void setNeedOverall(boolean b) { }

    public void setEnableAnim(boolean b) { }

    public void setIsMoved(boolean b) { }

    public void addRect(int start, int end, String text, int id) {
        mRects.put(id, new int[]{start, end});
        invalidate();
    }

    public void update(int id, int start, int end) {
        if (mRects.containsKey(id)) mRects.put(id, new int[]{start, end});
        invalidate();
    }

    public void removeById(int id) {
        mRects.remove(id);
        // A removed current item stops being current, so it is no longer highlighted or draggable.
        if (mCurrent == id) mCurrent = -1;
        invalidate();
    }

    public void prepareData(ArrayList<SubInfo> list) {
        mRects.clear();
        for (SubInfo s : list) mRects.put(s.getId(), new int[]{s.getStart(), s.getEnd()});
        invalidate();
    }

    public void editSub(int id) { showCurrent(id); }

    public void showCurrent(int id) {
        mCurrent = id;
        mShowCurrent = true;
        invalidate();
    }

    public void setShowCurrentFalse() {
        mShowCurrent = false;
        mCurrent = -1;
        invalidate();
    }

    public void recycle(boolean all) {
        mRects.clear();
        mScenes = new ArrayList<>();
    }

    /**
     * Maps ms to x: 2500 ms lands at 20 + 250 = 270. The duration is floored at 1.
     */
    private float x(int ms) { return HANDLE + ms * getThumbWidth() / Math.max(1, mDuration); }

    @Override
    protected void onDraw(Canvas canvas) {
        float t = 0;
        for (int i = 0; i < mScenes.size(); i++) {
            float d = mScenes.get(i).getDuration();
            mPaint.setColor(i % 2 == 0 ? Color.DKGRAY : Color.GRAY);
            // Scene durations are taken as seconds, turned into ms and added up, so each cell
            // starts where the previous one ended.
            canvas.drawRect(x((int) (t * 1000)), 0, x((int) ((t + d) * 1000)), getHeight(), mPaint);
            t += d;
        }
        for (Map.Entry<Integer, int[]> e : mRects.entrySet()) {
            boolean cur = mShowCurrent && e.getKey() == mCurrent;
            mPaint.setColor(cur ? 0xCCFF6600 : 0x66FF6600);
            canvas.drawRect(x(e.getValue()[0]), getHeight() / 4f, x(e.getValue()[1]), getHeight() * 3 / 4f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int[] r = mRects.get(mCurrent);
        if (!mCanTouch || !mMoveItem || r == null) return false;
        // The inverse of the line scale, 10 ms per pixel once the duration is at least 10 ms.
        float msPerPx = mDuration / Math.max(1f, getThumbWidth());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float l = x(r[0]), rr = x(r[1]);
                // A touch more than HANDLE outside the item's ends is not claimed.
                if (ev.getX() < l - HANDLE || ev.getX() > rr + HANDLE) return false;
                // The ends win over the body, and the start end wins when both ends are within
                // reach.
                mPressed = Math.abs(ev.getX() - l) <= HANDLE ? 1 : Math.abs(ev.getX() - rr) <= HANDLE ? 2 : 3;
                mDownX = ev.getX();
                mDownStart = r[0];
                mDownEnd = r[1];
                if (mListener != null) mListener.onDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                int d = (int) ((ev.getX() - mDownX) * msPerPx);
                int s = mDownStart, en = mDownEnd;
                // The start stays at or above 0. When dragging the start end, it stays at least
                // 100 ms before the end. When dragging the body, it stays early enough for the
                // whole length to fit in the duration.
                if (mPressed != 2) s = Math.max(0, Math.min(mDownStart + d, mPressed == 1 ? en - 100 : mDuration - (mDownEnd - mDownStart)));
                // The end stays within the duration and at least 100 ms after the start. A body
                // drag shifts the end by the same amount, which keeps the length.
                if (mPressed == 2) en = Math.min(mDuration, Math.max(mDownEnd + d, s + 100));
                else if (mPressed == 3) en = s + mDownEnd - mDownStart;
                mRects.put(mCurrent, new int[]{s, en});
                invalidate();
                if (mListener != null) mListener.updateThumb(mCurrent, s, en);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onTouchUp();
                mPressed = 0;
                return true;
        }
        return false;
    }
}
