/*
 * Draws its image as a circle with a border and background color, and keeps a checked flag that is
 * passed to the drawing helper. Each onDraw turns the current drawable into a bitmap and hands it,
 * with the view's width and height, to CircleDrawHelper. Only setChecked asks for a redraw; the
 * other setters take effect on the next redraw.
 */
package com.bravotra.vecameradewatermark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;

import com.bravotra.vecameradewatermark.utils.CircleDrawHelper;
import com.alvaza.base.lib.ui.RotateImageView;

/**
 * 控制选中、未选中状态
 */
public class CircleImageView extends RotateImageView implements Checkable {
    private int radius = 40;//当Imageview中的src为背景时候的圆角大小
    private int borderWeight = 3;//边框宽度
    private int bgColor = 0xFF888888;//背景图片的颜色
    private int borderColor = 0x00000000;//边框色
    /**
     * Border color actually passed to the helper; setBorderColor keeps it equal to borderColor.
     */
    private int drawBorderColor= 0x00000000; // 最终画的边框色
    private int drawBgColor= 0xFF888888;//最终画的背景色
    private boolean checked = false;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Renders this view in a software layer rather than through hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWeight() {
        return borderWeight;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            super.onDraw(canvas);
        } else {
            try {
                Bitmap bitmap = CircleDrawHelper.toBitmap(drawable);
                // A null bitmap skips drawing entirely, and super.onDraw is not called on this
                // branch.
                if (bitmap!=null) {
                    int width = getWidth();
                    int height = getHeight();
                    // The radius passed is half the width, not the radius field, and the last
                    // argument is fixed at 100.
                    CircleDrawHelper.drawCircleBitmap(canvas, width, height, bitmap, width / 2,
                            borderWeight, drawBorderColor, drawBgColor, isChecked(),100);
                    // The bitmap is recycled as soon as it is drawn, so it must not be kept past
                    // this call.
                    bitmap.recycle();
                }
            } catch (Exception e) {
                Log.e("CircleImageView", "onDraw failed", e);
            }
        }
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.drawBgColor = bgColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.drawBorderColor = borderColor;
    }

    public void setBorderWeight(int borderWeight) {
        this.borderWeight = borderWeight;
    }

    @Override
    public void toggle() {

    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
