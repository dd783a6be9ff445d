/*
 * Draws a rounded track with labels evenly spaced below it and a thumb bitmap that the finger
 * drags along it. setData and setIndex supply the labels and position. onDraw places the thumb at
 * the raw touch x while dragging, otherwise at the current index (snapping mode) or at a free
 * fraction. On release, onTouchEvent either snaps to the nearest label and reports it to the
 * listener, or stores a fraction from 0 to 1. Labels and snap points share one formula, so they
 * line up on the track from PADDING to width minus PADDING.
 */
package com.dalrivio.veflow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.veflow.R;

import java.util.ArrayList;

/**
 * 进度条， 进度跟着手滑动
 */

public class SeekBarListView extends View {
    // 文字距离左右有间距
    private final static int PADDING = 45;
    //进度条背景对应的RectF
    private final RectF mBgRectF = new RectF();
    //进度条前景对应的RectF
    private final RectF mProRectF = new RectF();
    // 滑块
    private final RectF mPointRect = new RectF();
    /**
     * Labels in display order; entry i sits at fraction i/(size-1) along the track.
     */
    private final ArrayList<String> mData = new ArrayList<>();
    // 显示文字
    private Paint mTextPaint;
    // 滑条
    private Paint mPaint;
    // 当前索引
    private int mIndex = 0;
    // 当前进度[0~1]
    private float mProgress = 0f;
    // 文字与进度条距离
    private int mSeparation = 0;
    // text 一半的所处的矩形
    private float mDistance;
    // 滑块
    private Bitmap mPointBmp;
    // 进度颜色
    private int mProColor = Color.WHITE;
    // 进度条的厚度
    private int mLineHeight = 10;
    // 进度条圆角
    private int mLineRound = 5;
    // 滑块高度
    private int mPointHeight = 10;
    /**
     * Last x of a single-pointer touch in view pixels; it is clamped to the track only when drawn
     * or when free progress is computed.
     */
    private float mEventX;
    // 不显示进度
    private boolean mIsHideProgress = false;
    // 是否吸附到固定位置
    private boolean mIsCorrect = true;
    private int mBgColor;
    /**
     * Set from ACTION_DOWN until UP or CANCEL; while set, onDraw follows mEventX instead of mIndex
     * or mProgress.
     */
    private boolean mTouch = false;
    private int mTextColor;
    private OnListSeekBarListener mListener;

    public interface OnListSeekBarListener {
        /**
         * Called only on release in snapping mode, with the chosen index and its label.
         */
        void onChange(int index, String time);
    }

    public SeekBarListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void drawText(Canvas canvas, int i, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Example with width 490 and 5 labels: i=1 gives 1/4*400+45 = 145, the same x as snap
        // point 1.
        float start = 1f * i / (mData.size() - 1) * (getWidth() - PADDING * 2) + PADDING;
        // mDistance moves the baseline so the text's vertical centre sits at thumb height plus
        // mSeparation.
        float end = mPointHeight + mDistance + mSeparation;
        mTextPaint.setColor(mTextColor);
        canvas.drawText(text, start, end, mTextPaint);
    }


    private void init(Context context) {
        mPointBmp = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_bar_thumb);
        // The thumb is drawn as a square of this side; setLineHeight later overrides it with 2.5
        // times the line height.
        mPointHeight = (int) (mPointBmp.getHeight() * 0.7);
        mTextColor = ContextCompat.getColor(context, R.color.flow_text_selected);
        mBgColor = Color.parseColor("#353535");
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(CoreUtils.dpToPixel(10f));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Offset from the text's vertical centre to its baseline; for example, top -12 and bottom
        // 3 give 7.5-3 = 4.5.
        mDistance = (fm.bottom - fm.top) / 2 - fm.bottom;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * @return 进度[0~1]
     */
    public float getProgress() {
        return mProgress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景
        mPaint.setColor(mBgColor);
        mBgRectF.set(PADDING, (mPointHeight - mLineHeight) / 2f, getWidth() - PADDING, (mPointHeight + mLineHeight) / 2f);
        canvas.drawRoundRect(mBgRectF, mLineRound, mLineRound, mPaint);
        // With no labels only the empty track is drawn, with no thumb or text.
        if (mData.size() <= 0) {
            return;
        }
        float end;
        mProRectF.set(mBgRectF);
        if (mTouch) {
            // While dragging, the thumb follows the finger but stays within the track ends.
            end = Math.max(PADDING, Math.min(mEventX, getWidth() - PADDING));
        } else {
            float progress;
            if (mIsCorrect) {
                // Writes the clamped value back, so an out-of-range index from setIndex or setData
                // is corrected here.
                mIndex = Math.max(0, Math.min(mIndex, mData.size() - 1));
                progress = 1f * mIndex / (mData.size() - 1);
            } else {
                progress = mProgress;
            }
            end = mBgRectF.left + (progress * mBgRectF.width());
        }
        mProRectF.right = end;
        // 进度
        mPaint.setColor(mProColor);
        if (!mIsHideProgress) {
            canvas.drawRoundRect(mProRectF, mLineRound, mLineRound, mPaint);
        }
        // Square thumb centred horizontally on the progress end, from the top of the view down to
        // mPointHeight.
        mPointRect.set(end - mPointHeight / 2f, 0, end + mPointHeight / 2f, mPointHeight);
        canvas.drawBitmap(mPointBmp, null, mPointRect, null);
        // 画出文字
        for (int i = 0; i < mData.size(); i++) {
            drawText(canvas, i, mData.get(i));
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events are not consumed.
        if (event.getPointerCount() == 1) {
            mEventX = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouch = true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                mTouch = false;
                if (mIsCorrect) {
                    // 吸附到某个固定位置
                    int i = 0;
                    float distance = 0;
                    for (int item = 0; item < mData.size(); item++) {
                        // Snap points here sit on the label positions along the padded track.
                        // Example with width 490 and 5 labels: points at 45, 145, 245, 345, 445. A
                        // finger at 305 first picks 2 (60 away), then switches to 3 because 345 is
                        // only 40 away.
                        float point = 1f * item / (mData.size() - 1) * (getWidth() - PADDING * 2) + PADDING;
                        if (point < mEventX) {
                            i = item;
                            distance = mEventX - point;
                        } else if (distance - (point - mEventX) > 0) {
                            i = item;
                            break;
                        }
                    }
                    mIndex = i;
                    if (mListener != null && !mData.isEmpty()) {
                        mListener.onChange(i, mData.get(i));
                    }
                } else {
                    // Free mode: for example, x 245 with width 490 gives (245-45)/400 = 0.5.
                    mEventX = Math.max(PADDING, Math.min(mEventX, getWidth() - PADDING));
                    mProgress = (mEventX - PADDING) / (getWidth() - PADDING * 2);
                }
            }
            invalidate();
            return true;
        }
        return false;
    }


    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    public void setCorrect(boolean correct) {
        mIsCorrect = correct;
    }

    public void setData(ArrayList<String> data, int index) {
        mData.clear();
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            // Keeps free progress aligned with the given index; Math.max avoids dividing by zero
            // with a single label.
            mProgress = 1f * index / Math.max(1, mData.size() - 1);
        }
        // Stored even when data is empty; onDraw clamps it once labels exist.
        mIndex = index;
        invalidate();
    }

    /**
     * Hides only the filled part; the track, thumb and labels are still drawn.
     */
    public void setHideProgress() {
        mIsHideProgress = true;
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    /**
     * No invalidate here, so the change shows on the next draw.
     */
    public void setLineHeight(int height) {
        mLineHeight = height;
        mLineRound = height / 2;
        // For example, height 8 gives corner radius 4 and thumb size 20.
        mPointHeight = (int) (height * 2.5F);
    }

    public void setListener(OnListSeekBarListener listener) {
        this.mListener = listener;
    }

    public void setProColor(int color) {
        mProColor = color;
        invalidate();
    }

    /**
     * Gap between the thumb bottom and the labels' vertical centre; it takes effect on the next
     * draw.
     */
    public void setSeparation(int separation) {
        mSeparation = separation;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /**
     * Recomputes mDistance because the baseline offset depends on the text size.
     */
    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mDistance = (fm.bottom - fm.top) / 2 - fm.bottom;
        invalidate();
    }
}
