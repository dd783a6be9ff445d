/*
 * Lets the user draw freehand strokes inside a dashed white frame, and shows a centred grey prompt
 * while no stroke exists. Touch events build the current Path with quadratic smoothing and append
 * it, with its paint, to two parallel lists that onDraw replays in order. Colour, width and an
 * eraser mode, which paints in the parent's background colour, change only brushPaint.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand drawing board in which every touch stroke becomes its own Path. Each stroke keeps a
 * copy of brushPaint taken when it starts, so a colour or width change affects only later strokes.
 */
public class DoodleBoardView extends View {


    private Paint brushPaint;
    private TextPaint promptPaint;
    private StaticLayout promptLayout;
    private Paint borderPaint;
    /**
     * paths and pathPaints are parallel: the stroke at index i is drawn with the paint at index i,
     * and both lists only grow.
     */
    private List<Path> paths = new ArrayList<>();
    private List<Paint> pathPaints = new ArrayList<>();
    private Path currentPath;
    /**
     * Last touch point; it becomes the control point of the next curve segment.
     */
    float lastX = 0, lastY = 0;
    private Context context;
    //边框线宽
    private int borderWidth;

    public enum Mode {
        DRAW,
        ERASER
    }

    public DoodleBoardView(Context context) {
        this(context, null);
    }

    public DoodleBoardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Mode mode = Mode.DRAW;
        this.context = context;
        init();
    }

    private void init() {
        borderWidth = DensityUtil.INSTANCE.dpToPxInt(1f);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.INSTANCE.dpToPx(3f), DensityUtil.INSTANCE.dpToPx(3f)}, 0));
        promptPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        promptPaint.setTextSize(DensityUtil.INSTANCE.spToPx(16f));
        promptPaint.setColor(Color.parseColor("#CCCCCC"));
        promptPaint.setStyle(Paint.Style.FILL);
        promptPaint.setTextAlign(Paint.Align.CENTER);
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.WHITE);
        // Default width in pixels; setSizePaint later stores half of its argument.
        brushPaint.setStrokeWidth(20f);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // Deferred with post because in the constructor getWidth is still 0, and setPromptText
        // derives its wrap width from the view width.
        post(new Runnable() {
            @Override
            public void run() {
                setPromptText(context.getString(R.string.doodle_prompt_text));
            }
        });
    }

    public int getPaintColor() {
        return brushPaint.getColor();
    }

    /**
     * Reverses setSizePaint's halving. The multiply happens before the cast: setSizePaint(25)
     * gives width 12.5, which reads back as (int) (12.5 * 2) = 25.
     */
    public int getSizePaint() {
        return (int) (brushPaint.getStrokeWidth() * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Replayed in touch order, so later strokes paint over earlier ones.
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), pathPaints.get(i));
        }
        if (paths.size() == 0 && promptLayout != null) {
            // The canvas origin moves to the horizontal centre and to a y worked out from the font
            // metrics and half the height. promptPaint's centre alignment lays the lines around
            // that x.
            Paint.FontMetrics fontMetrics = promptPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float baseLineOffset = textHeight / 2f - fontMetrics.bottom;
            float baseLineY = getHeight() / (float) 2 - baseLineOffset;
            canvas.save();
            canvas.translate(getWidth() / (float) 2, baseLineY);
            promptLayout.draw(canvas);
            canvas.restore();
        }
        //draw rect border
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                currentPath = new Path();
                paths.add(currentPath);
                pathPaints.add(new Paint(brushPaint));
                currentPath.moveTo(lastX, lastY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds a quadratic curve with the previous point as control and the
                // midpoint as end, which rounds corners. Example: last (0,0) and touch (10,20) end
                // the segment at (5,10).
                currentPath.quadTo(lastX, lastY, (lastX + event.getX()) / 2, (lastY + event.getY()) / 2);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentPath.quadTo(lastX, lastY, (lastX + event.getX()) / 2, (lastY + event.getY()) / 2);
                lastX = event.getX();
                lastY = event.getY();
                // Cleared when the stroke ends; a down event must start the next stroke before
                // moves can extend it.
                currentPath = null;
                invalidate();
                break;
        }
        return true;
    }

    public void setMode(Mode mode) {
        if (mode == Mode.DRAW) {
            brushPaint.setColor(Color.WHITE);
        } else {
            // Eraser paints in the parent's background colour, so the parent's background must be
            // a ColorDrawable.
            ColorDrawable colorDrawable = (ColorDrawable) ((View) getParent()).getBackground();
            brushPaint.setColor(colorDrawable.getColor());
        }
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(int color) {
        brushPaint.setColor(color);
    }

    public void setPromptText(String text) {
        // Wraps at the view width less 100dp, so it needs the view to have been laid out.
        promptLayout = new StaticLayout(text, promptPaint,
                getWidth() - DensityUtil.INSTANCE.dpToPxInt(100f),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        invalidate();
    }

    public void setSizePaint(@IntRange(from = 1, to = 100) int par) {
        // For example, 40 gives a stroke 20px wide.
        brushPaint.setStrokeWidth(par / 2f);
    }
}
