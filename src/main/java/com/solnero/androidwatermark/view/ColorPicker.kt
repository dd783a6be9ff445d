/*
 * A draggable colour sampler. It sizes itself to match `pickView` and reads colours from
 * `tempBitmap` at a centre point. Each finger move shifts that point by the finger's raw screen
 * delta and clamps it inside the view. It then samples the pixel under the point and redraws a
 * ring in that colour with a small black dot marking the point. `setPickView` and `setTempBitmap`
 * must be called before the first measure and size change, because those callbacks read both
 * lateinit fields. Lifting the finger invokes the optional action-up callback.
 */
package com.solnero.androidwatermark.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class ColorPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private lateinit var pickView: View
    private lateinit var tempBitmap: Bitmap
    private var actionUpListener: (() -> Unit)? = null

    private var centerX = 0f
    private var centerY = 0f

    private var lastRawX = 0f
    private var lastRawY = 0f

    /**
     * Starts as red, but `onSizeChanged` replaces it with the pixel at the view centre.
     */
    var color = Color.RED

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val rectF = RectF()
        // The ring's bounds are a 300-pixel square centred on the sample point. For example,
        // centre (200, 200) gives left/top 50 and right/bottom 350.
        rectF.left = centerX - 150
        rectF.top = centerY - 150
        rectF.right = (rectF.left + 150 * 2)
        rectF.bottom = (rectF.top + 150 * 2)

        val paint = Paint()
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setDither(true);
        paint.setStrokeWidth(70f);

        paint.color = color;
        paint.style = Paint.Style.STROKE;

        val pointPaint = Paint()
        pointPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        pointPaint.setDither(true);
        pointPaint.color = Color.BLACK;
        pointPaint.style = Paint.Style.FILL

        //绘制圆弧
        canvas.drawArc(rectF, -90f, 360f, false, paint)

        canvas.drawCircle(
            centerX,
            centerY,
            5f,
            pointPaint
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Ignores the measure specs and copies `pickView`'s current size, which is 0 if that view
        // has not been laid out yet.
        this.setMeasuredDimension(pickView.width, pickView.height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        this.centerX = this.width / 2f
        this.centerY = this.height / 2f
        // `getPixel` throws if the centre lies outside `tempBitmap`, so the bitmap must be at
        // least half the view's width and height.
        this.color = tempBitmap.getPixel(centerX.toInt(), centerY.toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used, so the move delta is unaffected by where the
                // view sits on screen.
                this.lastRawX = event.rawX
                this.lastRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX
                val rawY = event.rawY
                val deltaX = rawX - this.lastRawX
                val deltaY = rawY - this.lastRawY

                centerX += deltaX
                // Clamps x to [0, width - 1] so `getPixel` stays in range. With width 500, a
                // centre of 498 moved by +10 ends at 499.
                if (centerX > this.width - 1) {
                    centerX = width.toFloat() - 1
                } else if (centerX < 0) {
                    centerX = 0f
                }
                centerY += deltaY
                if (centerY > this.height - 1) {
                    centerY = height.toFloat() - 1
                } else if (centerY < 0) {
                    centerY = 0f
                }
                this.lastRawX = rawX
                this.lastRawY = rawY
                // Samples the new colour on every move, so the colour is already current when
                // ACTION_UP fires.
                color = tempBitmap.getPixel(centerX.toInt(), centerY.toInt())
                postInvalidate();
            }
            MotionEvent.ACTION_UP -> {
                // Only notifies the listener; the sampled colour is read from `color`.
                actionUpListener?.invoke()
            }
        }

        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true
    }

    fun setPickView(view: View) {
        this.pickView = view
    }

    fun setTempBitmap(bitmap: Bitmap) {
        this.tempBitmap = bitmap
    }

    fun setOnActionUpListener(listener: () -> Unit) {
        this.actionUpListener = listener
    }
}
