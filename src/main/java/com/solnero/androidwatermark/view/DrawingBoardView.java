/*
 * A touch drawing pad with a dashed border that shows a centered prompt until the first stroke.
 * While a finger moves, the current stroke is built as a smoothed Path and drawn live over an
 * offscreen bitmap. On lift it is painted into that bitmap, so onDraw always shows the committed
 * strokes plus the one in progress. getDrawingBitmap reads the drawing cache and trims the border
 * off.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawingBoardView extends View {
    /**
     * Initial stroke width in pixels, applied once in init; setPenRawSize later changes the paint,
     * not this field.
     */
    private int penSize = 20;

    /**
     * Previous accepted touch point; it becomes the control point of the next quadratic segment.
     */
    private float lastX;
    private float lastY;

    private int borderWidth;
    private Paint penPaint;
    private Paint borderPaint;
    private Path path;

    /**
     * Created lazily on the first accepted move; while bitmap is null, onDraw shows the prompt
     * instead of any drawing.
     */
    private Canvas bitmapCanvas;
    private Bitmap bitmap;

    /**
     * 当上一笔画还没有保存时
     */
    private boolean hasUnsavedStroke = false;

    /**
     * One record is appended on each finger lift that committed a stroke.
     */
    private List<StrokeRecord> strokes = new ArrayList<>();

    private TextPaint promptPaint;
    private StaticLayout promptLayout;

    private void init(final Context context){
        // Needed so getDrawingBitmap can read getDrawingCache.
        setDrawingCacheEnabled(true);

        path = new Path();

        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setFilterBitmap(true);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(penSize);
        penPaint.setColor(Color.WHITE);

        // One dp of border, also used in getDrawingBitmap to crop the border away.
        borderWidth = DensityUtil.INSTANCE.dpToPxInt(1.0F);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        // Dashes of 3dp drawn and 3dp skipped, starting at phase 0.
        borderPaint.setPathEffect(new DashPathEffect(new float[] {DensityUtil.INSTANCE.dpToPx(3.0F),
                DensityUtil.INSTANCE.dpToPx(3.0F)}, 0));

        promptPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        promptPaint.setTextSize(DensityUtil.INSTANCE.spToPx(16.0F));
        promptPaint.setColor(Color.parseColor("#CCCCCC"));
        promptPaint.setStyle(Paint.Style.FILL);
        promptPaint.setTextAlign(Paint.Align.CENTER);

        // Deferred with post so getWidth(), used in setPromptText for the layout width, runs after
        // the view has been laid out.
        this.post(new Runnable() {
            @Override
            public void run() {
                setPromptText(context.getString(R.string.bushu_prompt));
            }
        });

    }

    public Bitmap getDrawingBitmap(){
        Bitmap bitmap = getDrawingCache(); // for we enables the drawingCache
        // Crops borderWidth from every side, e.g. a 300x200 cache with a 3px border gives a
        // 294x194 bitmap starting at (3,3).
        bitmap = Bitmap.createBitmap(bitmap,borderWidth, borderWidth,
                bitmap.getWidth() - 2*borderWidth, bitmap.getHeight() - 2*borderWidth);
        // Discarding the cache makes the next call rebuild it from the current content.
        destroyDrawingCache();
        return bitmap;
    }

    public int getPenSize() {
        return 0;
    }

    public int getPenAlpha(){
        return penPaint.getAlpha();
    }

    public int getPenColor(){
        return penPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The border is drawn first each frame, so the bitmap and path are painted over it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);

        if (bitmap != null){
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The live path goes above the bitmap so the unfinished stroke appears on top of the
            // committed ones.
            canvas.drawPath(path, penPaint);
        } else if (promptLayout != null){
            Paint.FontMetrics fm = promptPaint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // fm.top is negative, e.g. top -40, bottom 10 gives textHeight 50 and baseline 15, so
            // the layout is shifted up 15px from the view center.
            float baseline = textHeight / 2 - fm.bottom ; //父容器中文本视图垂直中心位置

            canvas.save();
            // With Paint.Align.CENTER each line is centered on x 0, so translating to half the
            // width centers the text horizontally.
            canvas.translate((float)getWidth() / 2, (float)getHeight()/2 - baseline);
            promptLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                path.moveTo(x, y);
                break;


            case MotionEvent.ACTION_MOVE:
                // Moves of 5px or less are ignored without updating lastX/lastY, so small jitter
                // accumulates until it passes the threshold, e.g. (0,0) to (3,4) is exactly 5 and
                // is skipped.
                float dx = x - lastX;
                float dy = y - lastY;
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance > 5){
                    if (bitmap == null) {
                        // Sized to the view at the time of the first stroke and never recreated
                        // afterwards.
                        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        bitmapCanvas = new Canvas(bitmap);
                        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    }
                    // Curves through the previous point to the midpoint, e.g. last (10,10) and now
                    // (20,30) ends at (15,20), which smooths corners between samples.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    invalidate();
                    // A tap with no accepted move leaves this false, so ACTION_UP commits nothing.
                    hasUnsavedStroke = true;
                    lastX = x;
                    lastY = y;
                }

                break;

            case MotionEvent.ACTION_UP:
                if (hasUnsavedStroke){
                    // Painting into the bitmap freezes the stroke with the current pen settings;
                    // resetting the path stops onDraw drawing it twice.
                    bitmapCanvas.drawPath(path, penPaint);
                    invalidate();
                    strokes.add(new StrokeRecord(penPaint, path));
                    path.reset();
                    hasUnsavedStroke = false;
                }
                break;
        }

        return true;
    }

    public void setPenAlpha(int alpha){ penPaint.setAlpha(alpha); }
    public void setPenColor(int color){
        penPaint.setColor(color);
    }

    /**
     * The value is used directly as pixels, with no dp conversion.
     */
    public void setPenRawSize(int size){
        penPaint.setStrokeWidth(size);
    }

    public void setPromptText(String promptText){
        // The wrap width is the view width minus 100dp; the text wraps within it and is then
        // centered by the paint's alignment.
        promptLayout = new StaticLayout(promptText, promptPaint, getWidth() - DensityUtil.INSTANCE.dpToPxInt(100.0F),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        invalidate();
    }

    class StrokeRecord{

        public StrokeRecord(Paint paint, Path path){

        }
    }


    public DrawingBoardView(Context context) {
        this(context, null);
    }

    public DrawingBoardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors reach init through this one.
        init(context);
    }
}
