/*
 * Shows a draggable floating button and a separate close target as two overlay windows added
 * through WindowManager, and turns touches on the button into moves, taps or removal. addToWindow
 * must run first, because it creates the lateinit layout params and computes centerX, centerY and
 * closeArea, which the touch listener reads. On each gesture, ACTION_DOWN records the start point,
 * ACTION_MOVE keeps the button centred under the finger or bounces it onto the close target, and
 * ACTION_UP either fades both windows out or docks the button to a side edge. A release with
 * little movement counts as a tap and posts SHOW_FLOATING on the "FloatingCode" bus, while a
 * finished fade-out posts HIDE_FLOATING. The close-target branches act only while closeImage is
 * VISIBLE, and addToWindow adds it as GONE.
 */
package com.zaltevio.inscriptionuimodule.suspension.floating

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.suspension.LiveDataBusEntity
import com.zaltevio.inscriptionuimodule.utils.DensityUtils

/**
 * Inherits screenWidth, screenHeight, createLayoutParams, context and windowManager from
 * FloatWindowBase, and adds the button and close-target windows on top of them.
 */
class FloatingButtonController(context: Context, windowManager: WindowManager) :
    FloatWindowBase(context, windowManager) {
    private var floatingButton = FloatingButtonView(context)
    /**
     * Created in addToWindow and replaced by HideEndListener after a fade-out, so no reference to
     * the old object should be kept; its x and y are the button window's position.
     */
    private lateinit var floatTextViewParentLayoutParams: WindowManager.LayoutParams

    //悬浮球容器
    val container = FrameLayout(context)

    ////删除按钮布局参数
    private lateinit var floatCloseImageViewLayoutParams: WindowManager.LayoutParams

    //删除按钮
    private val closeImage = ImageView(context)

    /**
     * Centre of the close target, written as a side effect of createCloseParams and used as the
     * point the button snaps to.
     */
    private var centerX: Int = 0
    private var centerY: Int = 0

    /**
     * Close target bounds in window coordinates; the touch code tests raw touch points against it,
     * treating the two coordinate systems as the same.
     */
    private val closeArea = RectF()
    /**
     * A square of 120 dp converted to pixels, used both for the close image's size and for
     * closeArea.
     */
    private val closeWidth = DensityUtils.dpToPixelsInt(120f)
    private val closeHeight = DensityUtils.dpToPixelsInt(120f)

    //震动
    private var vibrator: Vibrator? = null

    /**
     * Holds only the snap animation; ACTION_MOVE ignores input while it is running.
     */
    private var animator: ValueAnimator? = null

    /**
     * Chooses whether each touch redraws the button in the TIME state or the DEFAULT state.
     */
    private var isTimeStats = false

    //悬浮球按下状态
    private var pressState = 0


    /**
     * Posted on ACTION_DOWN with the long-press timeout and removed on ACTION_UP.
     */
    private val hideRunnable = HideRunnable()

    /**
     * 创建悬浮球布局参数
     */
    private fun createTextParams(): WindowManager.LayoutParams {
        // Starting position of the button window, sized to its content; HideEndListener reuses it
        // so that a hidden button reappears here.
        return createLayoutParams().apply {
            x = screenHeight
            y = screenWidth / 2
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * 创建删除按钮布局参数，并记录删除区域
     */
    private fun createCloseParams(): WindowManager.LayoutParams {
        // Besides building the params, this sets centerX, centerY and closeArea; for example,
        // screenHeight 1080, screenWidth 1920 and closeWidth 360 give a centre of (540, 1536) and
        // a rect of 360..720 by 1356..1716.
        return createLayoutParams().apply {
            centerX = screenHeight / 2
            centerY = (screenWidth * 0.8).toInt()
            val left = centerX - closeWidth / 2
            val top = centerY - closeHeight / 2
            val right = left + closeWidth
            val bottom = top + closeHeight
            x = left
            y = top
            closeArea.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            width = closeWidth
            height = closeHeight
        }
    }

    /**
     * Undoes the alpha left by the fade-out and any scaling, so the button shows opaque and at
     * full size when made visible again.
     */
    fun setContainerVisibility(visibility: Int) {
        container.alpha = 1f
        container.visibility = visibility
        floatingButton.scaleX = 1f
        floatingButton.scaleY = 1f
    }

    /**
     * The close params are built before the touch listener is set, so closeArea and the snap
     * centre already exist when the first touch arrives.
     */
    override fun addToWindow() {
        closeImage.layoutParams = ViewGroup.LayoutParams(closeWidth, closeHeight)
        closeImage.setImageResource(R.drawable.ico_float_close)
        closeImage.scaleType = ImageView.ScaleType.CENTER
        closeImage.visibility = View.GONE
        floatCloseImageViewLayoutParams = createCloseParams()
        windowManager.addView(closeImage, floatCloseImageViewLayoutParams)

        floatTextViewParentLayoutParams = createTextParams()
        container.addView(floatingButton)
        windowManager.addView(container, floatTextViewParentLayoutParams)
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        container.setOnTouchListener(touchListener)
    }

    /**
     * Removes both windows synchronously, so addToWindow can add them again afterwards.
     */
    override fun removeFromWindow() {
        windowManager.removeViewImmediate(container)
        windowManager.removeViewImmediate(closeImage)
    }

    private val touchListener = object :View.OnTouchListener{
        // Start point of the gesture, compared on ACTION_UP to tell a tap from a drag.
        private var downRawX = 0f
        private var downRawY = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Every event resets alpha, scale and the drawn state before dispatch.
            pressState = 0
            container.alpha = 1f
            floatingButton.scaleX = 1f
            floatingButton.scaleY = 1f
            if (isTimeStats){
                floatingButton.setStats(FloatingButtonView.Stats.TIME)
            }else{
                floatingButton.setStats(FloatingButtonView.Stats.DEFAULT)
            }
            // Top-left position that centres the container on the close target; with a 150x150
            // container and a centre of (540, 1536) it is (465, 1461).
            val x = centerX - container.width / 2
            val y = centerY - container.height / 2
            val newPoint = Point(x,y)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    event.rawX
                    event.rawY
                    this.downRawX = event.rawX
                    this.downRawY = event.rawY
                    closeImage.postDelayed(hideRunnable, ViewConfiguration.getLongPressTimeout().toLong())
                }
                MotionEvent.ACTION_UP -> {
                    var rawX = event.rawX
                    val rawY = event.rawY
                    // Button bounds in window coordinates; removal happens if this whole rect lies
                    // inside closeArea or the finger itself is inside it.
                    val left: Float = floatTextViewParentLayoutParams.x.toFloat()
                    val top: Float = floatTextViewParentLayoutParams.y.toFloat()
                    val right: Float = (floatTextViewParentLayoutParams.x + floatingButton.width).toFloat()
                    val bottom: Float = (floatTextViewParentLayoutParams.y + floatingButton.height).toFloat()
                    val floatRecF = RectF(left, top, right, bottom)
                    if (closeImage.visibility == View.VISIBLE && (closeArea.contains(floatRecF) || closeArea.contains(event.rawX, event.rawY))) {
                        // Kept in a local val, not the animator field, so ACTION_MOVE's running
                        // check does not see this 300 ms fade.
                        val animator = ValueAnimator.ofFloat(1f,0f).apply {
                            addUpdateListener { animation -> updateAlpha(animation) }
                            addListener(HideEndListener(this@FloatingButtonController, windowManager))
                            duration = 300
                            interpolator = LinearInterpolator()
                        }
                        animator.start()
                    } else {
                        //延伸到屏幕边缘的Go
                        rawX = if (rawX < screenHeight / 2) 0f else screenHeight.toFloat()
                        floatTextViewParentLayoutParams.x = rawX.toInt()
                        closeImage.visibility = View.GONE
                        windowManager.updateViewLayout(container, floatTextViewParentLayoutParams)
                    }
                    closeImage.removeCallbacks(hideRunnable)
                    // When the button was pushed to an edge, rawX now holds that edge value, so the
                    // finger position is compared instead. Either axis differing from the down point
                    // by more than 6 px counts as a drag; anything else posts the click event.
                    if (Math.abs(event.rawX - downRawX) > 6 || Math.abs(rawY - downRawY) > 6){
                        return true
                    }else{
                        //悬浮球点击事件
                        LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.SHOW_FLOATING)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Move events are dropped while the bounce plays, so the finger cannot fight
                    // the animation.
                    if (animator?.isRunning == true) {
                        return false
                    } else if (floatTextViewParentLayoutParams.x == newPoint.x && floatTextViewParentLayoutParams.y == newPoint.y) {
                        if (closeArea.contains(event.rawX, event.rawY)) {
                            return false
                        }
                    }
                    // Centres the container under the finger.
                    floatTextViewParentLayoutParams.x = event.rawX.toInt() - container.width / 2
                    floatTextViewParentLayoutParams.y = event.rawY.toInt() - container.height / 2
                    if (closeImage.visibility == View.VISIBLE) {
                        if (closeArea.contains(event.rawX, event.rawY)) {

                            // Bounces from the finger-centred position to newPoint in 200 ms and
                            // vibrates for 100 ms, using VibrationEffect on API 26 and later.
                            val newStartPoint = Point(floatTextViewParentLayoutParams.x, floatTextViewParentLayoutParams.y)
                            animator = ValueAnimator.ofObject(PointEvaluator(), newStartPoint, newPoint)
                            animator?.addUpdateListener { animation -> updatePosition(animation) }
                            animator?.addListener(SnapEndListener(this@FloatingButtonController, newPoint, windowManager))
                            animator?.interpolator = BounceInterpolator()
                            animator?.duration = 200
                            animator?.start()
                            //震动
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator!!.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                            } else {
                                vibrator!!.vibrate(100)
                            }
                        }
                    }
                    // Applies the finger position at once; the snap animation's updates then move
                    // the button on the following frames.
                    windowManager.updateViewLayout(container, floatTextViewParentLayoutParams)

                }

            }
            return false
        }


        //动画开始背景渐变
        private fun updateAlpha(animation: ValueAnimator) {
            // The container gets 1.5 times the close image's alpha; at a value of 0.5 the image is
            // at 0.5 and the container at 0.75.
            val alpha = animation.animatedValue as Float
            closeImage.alpha = alpha
            container.alpha = alpha * 1.5f
        }

        //动画内容
        private fun updatePosition(animation: ValueAnimator) {
            // Stops moving the container once the fade-out has hidden it.
            if (container.visibility == View.GONE) {
                return
            }
            val point = animation.animatedValue as Point
            floatTextViewParentLayoutParams.x = point.x
            floatTextViewParentLayoutParams.y = point.y
            Log.e("valueAnimator", "x:" + point.x + "y:" + point.y)
            windowManager.updateViewLayout(container, floatTextViewParentLayoutParams)
        }
    }
    /**
     * Interpolates the two coordinates linearly and truncates them; from (100, 200) to (465, 1461)
     * at fraction 0.5, this gives (282, 830).
     */
    class PointEvaluator : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
            val startPoint = startValue as Point
            val endPoint = endValue as Point
            val x = startPoint.x + (endPoint.x - startPoint.x) * fraction
            val y = startPoint.y + fraction * (endPoint.y - startPoint.y)
            return Point(x.toInt(), y.toInt())
        }
    }

    private class HideRunnable : Runnable {
        override fun run() {
            // 暂无操作
        }
    }

    /**
     * 吸附动画结束
     */
    private class SnapEndListener(
            private val controller: FloatingButtonController,
            private val newPoint: Point,
            private val windowManager: WindowManager) : Animator.AnimatorListener {
        /**
         * Sets the exact target at the end, because truncation in PointEvaluator can leave the
         * last frame short of it; a hidden container is left unchanged.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (controller.container.visibility == View.GONE) {
                return
            }
            controller.floatTextViewParentLayoutParams.x = newPoint.x
            controller.floatTextViewParentLayoutParams.y = newPoint.y
            Log.e("valueAnimator", "x:" + controller.floatTextViewParentLayoutParams.x + "y:" + controller.floatTextViewParentLayoutParams.y)
            windowManager.updateViewLayout(controller.container, controller.floatTextViewParentLayoutParams)
        }

        /**
         * A cancelled snap does not apply newPoint.
         */
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * 隐藏动画结束
     */
    private class HideEndListener(private val controller: FloatingButtonController, private val windowManager: WindowManager) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        /**
         * Restores alpha to 1 while hiding both windows, posts HIDE_FLOATING, and puts the button
         * back at its starting position, so that the next show starts fresh.
         */
        override fun onAnimationEnd(animation: Animator) {
            controller.closeImage.alpha = 1f
            controller.container.alpha = 1f
            controller.closeImage.visibility = View.GONE
            controller.container.visibility = View.GONE
            LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.HIDE_FLOATING)
            controller.floatTextViewParentLayoutParams = controller.createTextParams()
            windowManager.updateViewLayout(controller.container, controller.floatTextViewParentLayoutParams)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
