package com.solnero.androidwatermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 水印添加的工具类
 */
public class WatermarkUtil {

    /**
     * 创建水印图片（平铺方式）
     */
    public static Bitmap createFullScreenWatermark(Context context, int width, int height, WatermarkDialogs.WatermarkDialogData watermarkData) {

        // The text is measured at the same size it is drawn with, so tile spacing follows the
        // user text size. bitmapSize is the diagonal of a square built on the longer side:
        // 1000×800 gives sqrt(2,000,000) ≈ 1414. The square is computed in int, so sides must stay
        // at or below 32767.
        float textSize = watermarkData.getTextSize() * 3;
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics());

        //保证斜着应用后，画布大小一定大于原图
        int bitmapSize = width > height ? (int) Math.sqrt(width * width * 2) : (int) Math.sqrt(height * height * 2);

        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect();
        textPaint.setTextSize(textSize);
        // Take the bounding rectangle of your string
        textPaint.getTextBounds(watermarkData.getText(), 0, watermarkData.getText().length(), rect);
        // w and h come from the drawing size, so tile spacing follows the user text
        // size.
        int h = rect.height();
        int w = rect.width();

        Bitmap bitmap = null;
        try {
            // 创建不显示的画布
            bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_4444);
            // 创建画布
            Canvas canvas = new Canvas(bitmap);

            // A null background or shadow colour falls back to transparent; the text colour has no
            // fallback.
            canvas.drawColor(watermarkData.getBackgroundColor() != null ? watermarkData.getBackgroundColor() : Color.TRANSPARENT);
            // 配置画笔
            textPaint.setShadowLayer(1f, 5, 5, watermarkData.getShadowColor() != null ? watermarkData.getShadowColor() : Color.TRANSPARENT);
            textPaint.setColor(watermarkData.getTextColor());

            //设置画笔防抖动
            textPaint.setDither(true);
            //设置画笔过滤，如有锯齿应会有所改善
            textPaint.setFilterBitmap(true);
            // Text is drawn at three times the user size, the same size used for w and h in
            // spacing.
            textPaint.setTextSize(watermarkData.getTextSize() * 3);
            //计算需要移动的距离
            if (width > height) {
                int move = width - bitmapSize;
                canvas.translate(move - margin - 500, bitmapSize - width + margin);
            } else {
                int move = height - bitmapSize;
                canvas.translate(move - margin - 500, bitmapSize - height + margin);
            }
            // 绕原点逆时针旋转45°
            canvas.rotate(-45);

            //利用文字的宽度、高度、间距，在画布上交错平铺绘制水印
            for (int x = 0; x <= bitmapSize + 1000; x = (int) (x + w + margin)) {
                int k = 0;
                for (int y = 0; y <= bitmapSize + 1000; y = (int) (y + margin + h)) {

                    if (k % 2 == 0) {
                        canvas.drawText(watermarkData.getText(), x, y, textPaint);
                    } else {
                        canvas.drawText(watermarkData.getText(), x + w / 2f, y, textPaint);
                    }
                    k++;
                }
            }
            canvas.save();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Null when allocation ran out of memory; a partly tiled bitmap when drawing did.
        return bitmap;
    }

}
