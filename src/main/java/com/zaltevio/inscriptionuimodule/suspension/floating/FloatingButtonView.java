/*
 * Draws a text view on top of a fixed background bitmap and sizes the view to that bitmap. The
 * bitmap is decoded once in the constructor, painted before the text in onDraw, and its dimensions
 * replace the measured size.
 */
package com.zaltevio.inscriptionuimodule.suspension.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltevio.inscriptionuimodule.R;

/**
 * 描述：状态按钮组件 - 统一样式背景
 */
public class FloatingButtonView extends AppCompatTextView {
    private Bitmap bitmap;
    private Paint paint;
    public FloatingButtonView(Context context) {
        this(context, null);
    }

    public FloatingButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Stats stats = Stats.DEFAULT;
        // Decoded once per instance and held for the view's lifetime; onDraw and onMeasure both
        // depend on it being non-null.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.floating_button_bg);   //获取Bitmap
        paint = new Paint();
        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);   //使用软件绘制层
    }

    public void setStats(Stats stats){
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn at the top-left before super.onDraw, so the text is painted over it.
        canvas.drawBitmap(bitmap, 0,0, paint);
        super.onDraw(canvas);
    }

    /**
     * 组件尺寸取背景图的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored: a 120×48 bitmap gives a 120×48 view whatever the
        // layout requests, and text that does not fit is clipped.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        setMeasuredDimension(width, height);
    }

    public enum Stats{
        DEFAULT,
        TIME,
        LEFT,
        RIGHT
    }
}
