/*
 * Replaces the seek bar's drawing with its own layout: a rounded track, a filled progress segment,
 * a thumb, and a value label inside a bubble above the thumb. onDraw derives one x position from
 * the current progress and places every element around it, and the label shows minValue plus
 * progress.
 */
package com.bravotra.vecameradewatermark.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.bravotra.vecameradewatermark.R;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.PaintUtils;

/**
 * 滚动条控件
 */
public class ExtSeekBar extends AppCompatSeekBar {
    private Drawable textBackground , thumbDrawable;
    private Paint textPaint = null ;
    private int textBgWidth = 0  ;
    private int textBgHeight  = 0 ;
    private int thumbWidth = 0  ;
    private int thumbHeight  = 0 ;
    private int padding = 0 ;
    private Paint progressPaint;
    private Paint trackPaint;

    /**
     * Added to the progress for the label only; it does not change the seek bar's range.
     */
    private int minValue=400;

    public ExtSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint() ;
        textPaint.setAntiAlias(true);
        int color = getResources().getColor(R.color.theme_color);
        textPaint.setColor(color) ;
        textPaint.setTextSize(CoreUtils.dpToPixel(14)) ;

        textBackground = getResources().getDrawable(R.drawable.vepub_config_sbar_text_bg);
        thumbDrawable = getResources().getDrawable(R.drawable.vepub_config_sbar_thumb_p) ;
        textBgWidth = textBackground.getIntrinsicWidth()  ;
        textBgHeight = textBackground.getIntrinsicHeight() ;
        thumbWidth = thumbDrawable.getIntrinsicWidth();
        thumbHeight = thumbDrawable.getIntrinsicHeight()  ;
        // Total horizontal inset, split equally between both ends of the track.
        padding = CoreUtils.dpToPixel(40);
        progressPaint=new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(color);
        trackPaint=new Paint();
        trackPaint.setAntiAlias(true);
        color= getResources().getColor(R.color.vepub_config_titlebar_bg);
        trackPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so none of the base seek bar's own graphics appear.
        int progress=getProgress();
        // Example: width 1000, padding 120, max 100 and progress 50 give 880 * 50 / 100 + 60 =
        // 500, the track's midpoint.
        int drawX = (getWidth() - padding)*progress /getMax() + padding / 2;

        Rect textBgRect =new Rect(drawX-textBgWidth/2  ,10 ,textBgWidth/2+drawX ,10+textBgHeight) ;
        // The bar is 10 px tall, starts 25 px below the bubble and ends at drawX; the track
        // beneath spans the full inset width.
        RectF progressRect =new RectF(padding / 2  ,textBgRect.bottom+25 ,drawX ,textBgRect.bottom+25+10) ;
        RectF trackRect=new RectF(padding / 2  ,progressRect.top ,getWidth()-padding / 2 ,progressRect.bottom) ;
        canvas.drawRoundRect(trackRect,5,5,trackPaint);
        canvas.drawRoundRect(progressRect,5,5,progressPaint);

        textBackground.setBounds((int) textBgRect.left, (int) textBgRect.top, (int) textBgRect.right, (int) textBgRect.bottom);
        textBackground.draw(canvas);
        int progressRectCenterY = (int) progressRect.centerY() ;

        // The thumb is centered on drawX and on the bar's vertical center.
        Rect thumbBgRect = new Rect(drawX- thumbWidth /2 , progressRectCenterY - thumbHeight /2 , thumbWidth /2+drawX , progressRectCenterY+ thumbHeight /2) ;
        thumbDrawable.setBounds(thumbBgRect);
        thumbDrawable.draw(canvas);
        // With the default minValue 400 and progress 50, the label reads 450.
        String text = Integer.toString(minValue+getProgress());
        int textWidth = PaintUtils.getWidth(textPaint ,text) ;
        int[] textHeights = PaintUtils.getHeight(textPaint) ;

        canvas.drawText( text, drawX - textWidth / 2 , 10+(textBgHeight-6) / 2+textHeights[1], textPaint);
        canvas.drawText( text, drawX - textWidth / 2 , 10+(textBgHeight-6) / 2+textHeights[1], textPaint);
    }

    /**
     * No redraw is requested; the new label appears on the next draw.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }


}
