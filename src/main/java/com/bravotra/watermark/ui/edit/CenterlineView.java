package com.bravotra.watermark.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravotra.watermark.R;
import com.bravotra.watermark.util.DimensionConfig;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 装饰线及添加布局
 */

public class CenterlineView extends View {
    private Context context;
    private Paint linePaint;
    //点击区域
    private Rect addRect = new Rect();

    private int lineAreaHeight;
    /**
     * Read in onDraw: 0 picks the bottom-anchored layout, every other value the top-anchored one;
     * it starts at 1.
     */
    private int mode = 1;
    private Bitmap addIcon;
    private int topOffset = 0;//布局上最上方起始时的装饰线开始位置

    private int thumbLineHeight;
    private Paint levelPaint;
    /**
     * Only drawn in the non-zero mode; toggled through setLevel, which also redraws.
     */
    private boolean showLevel = false;
    private OnAddListener listener;
    public interface OnAddListener{
        public void onAdd();
    }


    public CenterlineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenterlineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
        lineAreaHeight = DimensionConfig.thumbWidth;
        topOffset = DimensionConfig.panelHeight / 2;

        addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_add_media);
        thumbLineHeight = getResources().getDimensionPixelSize(R.dimen.thumb_line_height);

        levelPaint = new Paint();
        levelPaint.setStrokeWidth(6);
        levelPaint.setColor(ContextCompat.getColor(context, R.color.red));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //竖向画第一条线
        float middleX = getWidth() / 2f;

        if (mode == 0) {
            // The line spans the 54dp directly above the bottom topOffset band, e.g. height 600,
            // topOffset 100 and 54dp at 162px give y from 338 to 500.
            canvas.drawLine(middleX, getHeight() - topOffset - CoreUtils.dip2px(context, 54), middleX, getHeight() - topOffset, linePaint);
            // Centres the icon height inside a lineAreaHeight band that starts at twice topOffset,
            // e.g. 100 * 2 + (120 - 60) / 2 = 230.
            float top = topOffset * 2 + (lineAreaHeight - addIcon.getHeight()) / 2f;
            addRect.set(getWidth() - addIcon.getWidth(), (int) top, getWidth(), (int) (top + addIcon.getHeight()));
        } else {

            int t = CoreUtils.dip2px(context, 26);
            canvas.drawLine(middleX, t, middleX, t + thumbLineHeight, linePaint);

            float top = topOffset + (lineAreaHeight - addIcon.getHeight()) / 2f;
            addRect.set(getWidth() - addIcon.getWidth(), (int) top, getWidth(), (int) (top + addIcon.getHeight()));

            if (showLevel) {
                // Red diagonal from one fifth down the left edge to 10px above the bottom right;
                // getHeight() / 5 is integer division.
                canvas.drawLine(0, getHeight() / 5, getWidth(), getHeight() - 10, levelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every up goes through performClick so accessibility click handling sees the gesture,
        // whatever the checks below decide.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        int pointerCount = event.getPointerCount();
        if (pointerCount == 1 && listener!=null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the initial press is tested; returning false for a press outside the
                    // target means this view gets no later events of that gesture.
                    if (addRect.contains((int) event.getX(), (int) event.getY())) {
                        //点击范围内：
                        listener.onAdd();
                        return true;
                    }
                    break;
            }
        }
        // Multi-pointer events, a missing listener and every non-down action fall through to
        // false.
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setLevel(boolean show) {
        showLevel = show;
        invalidate();
    }

    public void setListener(OnAddListener listener){
        this.listener = listener;
    }


    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }
}
