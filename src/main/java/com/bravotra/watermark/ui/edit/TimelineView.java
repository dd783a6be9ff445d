/*
 * Draws a horizontal time ruler with whole-second labels starting at half the screen width, spaced
 * unitWidth/zoom pixels apart, where the thumb width and zoom come from DimensionConfig. initPaint
 * sets the unit width, origin and paint once, and onDraw rereads the zoom and hands off to
 * full5sSetp, which walks the seconds from left to right. Second labels are thinned so two are
 * never closer than twice the width of the time-0 label, with a dot midway between kept labels. At
 * low zoom, frame labels and dots are added between each pair of seconds.
 */
package com.bravotra.watermark.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravotra.watermark.R;
import com.bravotra.watermark.util.DimensionConfig;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.util.TimeFormatter;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 时间轴
 */
public class TimelineView extends View {
    /**
     * Pixel width of one second at zoom 1, copied from DimensionConfig.thumbWidth when the view is
     * built.
     */
    private int unitWidth; // 单元格宽度
    /**
     * Half the screen width, used as the left margin before time 0 and as the right margin where
     * drawing stops.
     */
    private int centerX; // 原点X坐标

    private Paint textPaint; // 时间轴文字画笔
    /**
     * Raw pixel radius used for every dot on the ruler.
     */
    private int circleRadius = 3; //画圆半径
    /**
     * Bounds of the time-0 label, used as the spacing reference when thinning second labels.
     */
    private Rect textBounds = new Rect();
    /**
     * The per-second spacing is divided by this value, so smaller values spread the seconds
     * further apart.
     */
    private float zoom = 1.0f; // 缩放比例

    public TimelineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public TimelineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    private String formatTime(long currentSec) {
        return TimeFormatter.format(currentSec);
    }


    private void initPaint(Context context) {
        unitWidth = DimensionConfig.thumbWidth; // 单元格宽度
        zoom = DimensionConfig.scale; // 缩放比例

        DisplayMetrics metrics = CoreUtils.getMetrics();
        // Taken from the display metrics rather than from this view's measured width.
        centerX = (metrics.widthPixels / 2); // 计算原点X坐标（屏幕中心）

        // 初始化画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 8dp converted to pixels.
        textPaint.setTextSize(CoreUtils.dip2px(context, 8));
        textPaint.setColor(ContextCompat.getColor(context, R.color.vepub_time_white_50));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reread on every draw, so a change to DimensionConfig.scale shows on the next redraw
        // without rebuilding the view.
        zoom = DimensionConfig.scale; // 缩放比例

        int index = 0;
        float lastX = 0;
        // A lastX of 0 means no second label has been drawn yet, which suppresses the midpoint dot
        // before the first label.
        full5sSetp(canvas, lastX, index, textPaint);
    }


    /**
     * Walks whole seconds from index 0 in a do-while, so index 0 is always processed even when the
     * view is narrower than the margins. The loop stops once the next second's x exceeds
     * getWidth() - centerX, which leaves a right margin of centerX. Example: unitWidth 100, zoom
     * 0.5 and centerX 540 put second 1 at 740 and second 2 at 940.
     */
    private void full5sSetp(Canvas canvas, float lastX, int index, Paint paint) {
        String keyText = formatTime(MediaUtils.toMillis(0));
        // Measured once; twice its width is the minimum gap between two drawn second labels.
        paint.getTextBounds(keyText, 0, keyText.length(), textBounds);
        Rect textBound_temp = new Rect();
        // Second 0 sits at x = centerX; later positions come from the formula at the end of the
        // loop.
        float step = centerX;
        do {
            // 当前整秒的时间文字
            long currentSec = MediaUtils.toMillis(index);
            String sTime = formatTime(currentSec);
            paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
            int width_temp = textBound_temp.width();
            int height_temp = textBound_temp.height();

            // 计算文字基线（时间文字垂直居中，圆点也根据中线对齐）
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Places the baseline so the full font box (top to bottom) is centred on half the view
            // height; dots use baseline minus half the text height so they sit at the middle of
            // the text.
            int baseline = getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;


            // A second label is drawn only if it lies more than twice the reference width past the
            // last drawn label, so labels are skipped when seconds crowd together. Example:
            // reference width 20 and lastX 540 mean step 560 is skipped and 600 is drawn.
            if (step > lastX + textBounds.width() * 2) {
                canvas.drawText(sTime, step, baseline, paint); // 绘制时间
                // 绘制上一个时间文字与当前时间文字之间的圆点
                if (lastX > 0) { // 左右间隔有文字，才能绘制中间圆点
                    // The midpoint dot between two drawn labels appears only above zoom 0.3; at or
                    // below 0.3 the frame ticks fill that space instead.
                    if (zoom > 0.3) {
                        //绘制两个刻度中间圆点
                        float mLeft = (lastX + step) / 2;
                        canvas.drawCircle(mLeft, baseline - height_temp / 2, circleRadius, paint);
                    }
                }
                // Updated only when a label is drawn, so the gap check measures from the last
                // visible label, not from the last second.
                lastX = step;
            }

            //在两个整秒之间绘制帧刻度（圆点和帧数文字）
            if (zoom <= 0.6 &&
                    zoom > 0.3) {
                // For zoom in (0.3, 0.6] each second is split in sixths: dots at 1/6, 1/2 and 5/6,
                // and labels "10f" at 1/3 and "20f" at 2/3 of the way to the next second.
                // Positions use the same index/zoom*unitWidth+centerX formula with a fractional
                // index. 1/6f is float division, so the fraction is not truncated to 0.
                float step1 = (index + 1 / 6f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step1, baseline - height_temp / 2, circleRadius, paint);

                // 当前10f
                sTime = "10f";
                paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
                width_temp = textBound_temp.width();
                height_temp = textBound_temp.height();

                step1 = (index + 1 / 3f) / zoom * unitWidth + centerX;
                canvas.drawText(sTime, step1, baseline, paint); // 绘制时间
                float step2 = (index + 1 / 2f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step2, baseline - height_temp / 2, circleRadius, paint);

                // 当前20f
                sTime = "20f";
                paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
                width_temp = textBound_temp.width();
                height_temp = textBound_temp.height();


                step2 = (index + 2 / 3f) / zoom * unitWidth + centerX;
                canvas.drawText(sTime, step2, baseline, paint); // 绘制时间
                float step3 = (index + 5 / 6f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step3, baseline - height_temp / 2, circleRadius, paint);
            }

            // At zoom 0.3 or below, each second is split in twelfths: dots at the odd twelfths and
            // labels "5f" to "25f" in steps of 5 at every sixth.
            if (zoom <= 0.3 ) {
                float step1 = (index + 1 / 12f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step1, baseline - height_temp / 2, circleRadius, paint);

                // 当前5f
                sTime = "5f";
                paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
                width_temp = textBound_temp.width();
                height_temp = textBound_temp.height();

                step1 = (index + 1 / 6f) / zoom * unitWidth + centerX;
                canvas.drawText(sTime, step1, baseline, paint); // 绘制时间
                float step2 = (index + 1 / 4f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step2, baseline - height_temp / 2, circleRadius, paint);

                // 当前10f
                sTime = "10f";
                paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
                width_temp = textBound_temp.width();
                height_temp = textBound_temp.height();

                step1 = (index + 1 / 3f) / zoom * unitWidth + centerX;
                canvas.drawText(sTime, step1, baseline, paint); // 绘制时间
                float step3 = (index + 5 / 12f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step3, baseline - height_temp / 2, circleRadius, paint);

                // 当前15f
                sTime = "15f";
                paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
                width_temp = textBound_temp.width();
                height_temp = textBound_temp.height();

                step1 = (index + 1 / 2f) / zoom * unitWidth + centerX;
                canvas.drawText(sTime, step1, baseline, paint); // 绘制时间
                float step4 = (index + 7 / 12f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step4, baseline - height_temp / 2, circleRadius, paint);

                // 当前20f
                sTime = "20f";
                paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
                width_temp = textBound_temp.width();
                height_temp = textBound_temp.height();


                step1 = (index + 2 / 3f) / zoom * unitWidth + centerX;
                canvas.drawText(sTime, step1, baseline, paint); // 绘制时间
                float step5 = (index + 3 / 4f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step5, baseline - height_temp / 2, circleRadius, paint);

                // 当前25f
                sTime = "25f";
                paint.getTextBounds(sTime, 0, sTime.length(), textBound_temp);
                width_temp = textBound_temp.width();
                height_temp = textBound_temp.height();

                step1 = (index + 5 / 6f) / zoom * unitWidth + centerX;
                canvas.drawText(sTime, step1, baseline, paint); // 绘制时间
                float step6 = (index + 11 / 12f) / zoom * unitWidth + centerX;
                canvas.drawCircle(step6, baseline - height_temp / 2, circleRadius, paint);
            }
            index++; // 递增1秒
            // Recomputed from index instead of being added to, so rounding does not build up.
            // Example: zoom 0.25, unitWidth 80 and centerX 540 put index 3 at 3/0.25*80+540 =
            // 1500.
            step = (index / zoom) * unitWidth + centerX;
        } while (!(step > getWidth() - centerX));
    }


}
