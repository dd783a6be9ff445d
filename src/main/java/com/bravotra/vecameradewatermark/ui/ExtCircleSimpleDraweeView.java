/*
 * An image view that, after its image is drawn, has CircleDrawHelper paint a circular progress
 * overlay from its border width, border color, checked flag and progress. Checked state and border
 * color come from styled attributes at construction and can be changed later.
 */
package com.bravotra.vecameradewatermark.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravotra.vecameradewatermark.R;
import com.bravotra.vecameradewatermark.utils.CircleDrawHelper;

public class ExtCircleSimpleDraweeView extends AppCompatImageView implements Checkable {

    private int borderWidth = 4;//边框宽度
    private int borderColor = 0x00000000;//边框色
    private int progress=100;

    private boolean checked = false;
    private boolean showBorder=false;
    private Paint borderPaint;

    public ExtCircleSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.vepub_ExtCircle);
        checked=typedArray.getBoolean(R.styleable.vepub_ExtCircle_circleChecked, false);
        typedArray.getInt(R.styleable.vepub_ExtCircle_circleBgColor, getResources().getColor(R.color.transparent));
        // Falls back to the theme color when the attribute is absent.
        borderColor = typedArray.getInt(R.styleable.vepub_ExtCircle_circleBorderColor, getResources().getColor(R.color.theme_color));
        typedArray.recycle();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the helper's overlay is painted on top of it.
        super.onDraw(canvas);
        CircleDrawHelper.drawCircleProgress(canvas, getWidth(), getHeight(),
                borderWidth, borderColor, isChecked(), progress);
        if (showBorder) {
            if (borderPaint != null) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        getWidth() / 2, borderPaint);
            }
        }
    }

    public void setBgColor(int bgColor) {
        invalidate();
    }
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }
    public void setBorderWidth(int borderWeight) {
        // Stored without a redraw; the new width shows on the next draw.
        this.borderWidth = borderWeight;
    }
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void toggle() {

    }

    public void setProgress(int progress) {
        // Capped at 100 with no lower bound; any positive value also sets checked, which this
        // method never clears, so setProgress(150) stores 100 and marks the view checked.
        this.progress=Math.min(100,progress);
        if (progress > 0 && !checked) {
            checked = true;
        }
        invalidate();
    }
}
