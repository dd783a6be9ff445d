/*
 * Shows a draggable, resizable and rotatable overlay window that holds a script text and scrolls
 * it automatically, with buttons that open the main screen, stop the floating service, post
 * commands on the "FloatingCode" event channel, or start and pause scrolling. show() must run
 * first: it builds floatWindowLayoutParams, attaches rootView to the WindowManager, looks up the
 * child views and only then installs the listeners. The drag, resize and rotate handlers all read
 * and write that one floatWindowLayoutParams instance, and rotationIndex decides which gravity
 * they use and which way a finger movement counts. Scrolling is a Runnable that reposts itself on
 * the handler every 50 ms until autoScrolling is cleared or the end is reached. Colours and text
 * size come from the shared floatBgColor, floatBgAlpha, floatTextColor and floatTextSizeProgress
 * values, and the SuspensionListener callbacks update them.
 */
package com.zaltevio.inscriptionuimodule.suspension.floating

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lihang.ShadowLayout
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.activity.InscriptionMainActivity
import com.zaltevio.inscriptionuimodule.suspension.FloatingControlService
import com.zaltevio.inscriptionuimodule.suspension.LiveDataBusEntity
import com.zaltevio.inscriptionuimodule.suspension.MyTextView
import com.zaltevio.inscriptionuimodule.suspension.SmartScrollView
import com.zaltevio.inscriptionuimodule.suspension.floatBgAlpha
import com.zaltevio.inscriptionuimodule.suspension.floatBgColor
import com.zaltevio.inscriptionuimodule.suspension.floatDistanceProgress
import com.zaltevio.inscriptionuimodule.suspension.floatTextColor
import com.zaltevio.inscriptionuimodule.suspension.floatTextSizeProgress
import com.zaltevio.inscriptionuimodule.suspension.listener.SuspensionListener
import com.zaltevio.inscriptionuimodule.utils.ColorUtils

class FloatBoard(context: Context, windowManager: WindowManager) :
        FloatWindowBase(context, windowManager), SuspensionListener {

    /**
     * The layout is inflated with no parent, so the root's layout_* attributes in the XML are not
     * turned into layout params; the window size comes from floatWindowLayoutParams set in show().
     */
    private val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.floating_borad_gloable, null)

    /**
     * This is assigned only in show(); every click and touch handler reads it, which is safe
     * because those handlers are installed at the end of show().
     */
    private lateinit var floatWindowLayoutParams: WindowManager.LayoutParams

    /**
     * The default board width is the screen width minus a dp_19 margin on each side; for example,
     * 1080 px minus 2 × 50 px gives 980 px.
     */
    private val boardWidth =
            context.resources.displayMetrics.widthPixels -
                    context.resources.getDimension(R.dimen.dp_19).toInt() * 2

    private val boardHeight = context.resources.getDimension(R.dimen.dp_281).toInt()

    /**
     * This is the lower bound for both the width and the height while resizing.
     */
    private val minSize = context.resources.getDimension(R.dimen.dp_167).toInt()

    /**
     * This is the upper bound for the height while resizing. It is computed on first use from the
     * screenWidth that the base class provides.
     */
    private val maxHeight by lazy {
        screenWidth - context.resources.getDimension(R.dimen.dp_66).toInt()
    }

    /**
     * The handler is bound to the looper of the constructing thread, and the !! throws if that
     * thread has none. Every scroll step runs on that thread.
     */
    private val handler = Handler(Looper.myLooper()!!)

    /**
     * The scroll Runnable reads this flag on each step. Pausing or restarting clears it, and only
     * startScroll sets it.
     */
    private var autoScrolling = false

    /**
     * This caches rootView's layout params the first time it is read. In the code shown here, that
     * first read happens in a touch handler, after show() has attached the view.
     */
    val floatBoardLayoutParams: ViewGroup.LayoutParams by lazy { rootView.layoutParams }

    private var scriptContent: MyTextView? = null

    private var closeButton: View? = null
    private var homeButton: View? = null
    private var scaleButton: View? = null
    private var settingsButton: View? = null
    private var invisibleButton: View? = null
    private var pauseButton: View? = null
    private var rotateButton: View? = null
    private var parentLayout: View? = null

    private var scrollView: SmartScrollView? = null

    /**
     * This index cycles 0 → 1 → 2 → 0 into rotationSteps; the entries are quarter turns, so the
     * content sits at 0°, 90° or 270°. The same index picks the window gravity and the delta signs
     * in the touch handlers.
     */
    private var rotationIndex = 0
    private val rotationSteps = listOf(0, 1, 3)

    private var rotatedWidth = 0
    private var rotatedHeight = 0

    /**
     * This copies the window's width onto the given view's layout params. show() calls it once,
     * after the first layout pass, so that the params exist.
     */
    private fun syncWidth(view: View) {
        val lp = view.layoutParams
        lp.width = floatWindowLayoutParams.width
        view.layoutParams = lp
    }

    private fun initListeners() {

        // Removing the pending scroll step on detach stops it from running against a view that has
        // already left the window, for example after removeBoard().
        rootView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}

                    override fun onViewDetachedFromWindow(v: View) {
                        scrollCallback?.let { handler.removeCallbacks(it) }
                    }
                }
        )

        rotateButton?.setOnClickListener { onRotateClick(it) }

        closeButton?.setOnClickListener { onCloseClick(it) }

        homeButton?.setOnClickListener { onHomeClick(it) }

        invisibleButton?.setOnClickListener { onFloatingButtonClick(it) }

        settingsButton?.setOnClickListener { onSettingsClick(it) }

        scriptContent?.setOnClickListener { onPauseClick(it) }

        pauseButton?.setOnClickListener { onCountDownClick(it) }

        // Dragging the scale handle resizes the window, anchored according to the current rotation
        scaleButton?.setOnTouchListener(
                object : View.OnTouchListener {
                    // These hold the raw screen position of the last event handled, so each MOVE
                    // works only with the distance since the previous event.
                    var downX = 0f
                    var downY = 0f

                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                downX = event.rawX
                                downY = event.rawY
                            }
                            MotionEvent.ACTION_MOVE -> {
                                val currentX = event.rawX
                                val currentY = event.rawY

                                val deltaX = currentX - downX
                                val deltaY = currentY - downY

                                // These minSize defaults are overwritten in every branch of the
                                // when.
                                var newWidth: Int = minSize
                                var newHeight: Int = minSize
                                var layoutParams: ViewGroup.LayoutParams? = null

                                when (rotationIndex) {
                                    0 -> {
                                        // The delta is scaled against the default board size, not
                                        // the current size. For example, with boardWidth 1000 and
                                        // a current width of 800, dragging 50 px right gives a
                                        // scale of 1.05 and a new width of 840.
                                        val widthScale = 1 + deltaX / boardWidth
                                        val heightScale = 1 + deltaY / boardHeight

                                        var newWidthT: Int =
                                                (floatWindowLayoutParams.width * widthScale).toInt()
                                        var newHeightT: Int =
                                                (floatWindowLayoutParams.height * heightScale)
                                                        .toInt()

                                        // The width is capped at screenHeight minus the window's
                                        // x, then raised to at least minSize.
                                        newWidth =
                                                if (newWidthT >
                                                                screenHeight -
                                                                        floatWindowLayoutParams.x
                                                )
                                                        screenHeight - floatWindowLayoutParams.x
                                                else newWidthT
                                        if (newWidth < minSize) {
                                            newWidth = minSize
                                        }
                                        newHeight =
                                                if (newHeightT >
                                                                screenWidth -
                                                                        floatWindowLayoutParams.y
                                                )
                                                        screenWidth - floatWindowLayoutParams.y
                                                else newHeightT

                                        if (newHeight < minSize) {
                                            newHeight = minSize
                                        }
                                        // maxHeight is applied after minSize, so it wins if the
                                        // two ever conflict.
                                        if (newHeight > maxHeight) {
                                            newHeight = maxHeight
                                        }

                                        // The gravity is set on every move so that it matches the
                                        // rotation state before the window manager gets the new
                                        // size.
                                        floatWindowLayoutParams.gravity =
                                                Gravity.START or Gravity.TOP
                                        floatWindowLayoutParams.width = newWidth
                                        floatWindowLayoutParams.height = newHeight
                                        windowManager.updateViewLayout(
                                                rootView,
                                                floatWindowLayoutParams
                                        )

                                        // The content container is given the same size as the
                                        // window. At rotation 0 no width and height swap is
                                        // needed.
                                        layoutParams = parentLayout?.layoutParams
                                        layoutParams?.width = newWidth
                                        layoutParams?.height = newHeight
                                        rootView.layoutParams = floatBoardLayoutParams
                                        layoutParams?.let { parentLayout?.layoutParams = it }
                                    }
                                    1 -> {
                                        // With END gravity the window grows towards the left, so
                                        // dragging left (negative deltaX) makes the width larger.
                                        val widthScale = 1 - deltaX / boardWidth
                                        val heightScale = 1 + deltaY / boardHeight

                                        var newWidthT: Int =
                                                (floatWindowLayoutParams.width * widthScale).toInt()
                                        var newHeightT: Int =
                                                (floatWindowLayoutParams.height * heightScale)
                                                        .toInt()

                                        newWidth =
                                                if (newWidthT >
                                                                screenHeight -
                                                                        floatWindowLayoutParams.x
                                                )
                                                        screenHeight - floatWindowLayoutParams.x
                                                else newWidthT
                                        if (newWidth < minSize) newWidth = minSize

                                        newHeight =
                                                if (newHeightT >
                                                                screenWidth -
                                                                        floatWindowLayoutParams.y
                                                )
                                                        screenWidth - floatWindowLayoutParams.y
                                                else newHeightT
                                        if (newHeight < minSize) newHeight = minSize
                                        if (newHeight > maxHeight) {
                                            newHeight = maxHeight
                                        }

                                        floatWindowLayoutParams.gravity =
                                                Gravity.END or Gravity.TOP
                                        floatWindowLayoutParams.width = newWidth
                                        floatWindowLayoutParams.height = newHeight
                                        windowManager.updateViewLayout(
                                                rootView,
                                                floatWindowLayoutParams
                                        )

                                        layoutParams = parentLayout?.layoutParams
                                        // The container is rotated 90°, so its own width and
                                        // height are swapped to fill the window once it is turned.
                                        layoutParams?.width = newHeight
                                        layoutParams?.height = newWidth

                                        rootView.layoutParams = floatBoardLayoutParams
                                        layoutParams?.let { parentLayout?.layoutParams = it }
                                    }
                                    else -> {
                                        val widthScale = 1 + deltaX / boardWidth
                                        // With BOTTOM gravity the window grows upwards, so
                                        // dragging up (negative deltaY) makes the height larger.
                                        val heightScale = 1 - deltaY / boardHeight

                                        var newWidthT: Int =
                                                (floatWindowLayoutParams.width * widthScale).toInt()
                                        var newHeightT: Int =
                                                (floatWindowLayoutParams.height * heightScale)
                                                        .toInt()

                                        newWidth =
                                                if (newWidthT >
                                                                screenHeight -
                                                                        floatWindowLayoutParams.x
                                                )
                                                        screenHeight - floatWindowLayoutParams.x
                                                else newWidthT
                                        if (newWidth < minSize) newWidth = minSize

                                        newHeight =
                                                if (newHeightT >
                                                                screenWidth -
                                                                        floatWindowLayoutParams.y
                                                )
                                                        screenWidth - floatWindowLayoutParams.y
                                                else newHeightT
                                        if (newHeight < minSize) newHeight = minSize
                                        if (newHeight > maxHeight) {
                                            newHeight = maxHeight
                                        }

                                        floatWindowLayoutParams.gravity =
                                                Gravity.START or Gravity.BOTTOM
                                        floatWindowLayoutParams.width = newWidth
                                        floatWindowLayoutParams.height = newHeight
                                        windowManager.updateViewLayout(
                                                rootView,
                                                floatWindowLayoutParams
                                        )

                                        layoutParams = parentLayout?.layoutParams
                                        layoutParams?.width = newHeight
                                        layoutParams?.height = newWidth

                                        rootView.layoutParams = floatBoardLayoutParams
                                        layoutParams?.let { parentLayout?.layoutParams = it }
                                    }
                                }

                                // Resetting the anchor after each MOVE stops the same distance
                                // from being counted twice on the next event.
                                downX = currentX
                                downY = currentY
                            }
                        }
                        // Returning true consumes every event, so the scale handle never passes
                        // touches on to its parent.
                        return true
                    }
                }
        )

        // Dragging the board itself moves the window, kept inside the screen
        rootView.setOnTouchListener(
                object : View.OnTouchListener {
                    var downX = 0f
                    var downY = 0f
                    var state = 0
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        val action = event.action
                        val x = event.x
                        val y = event.y
                        if (state == 0) {
                            val startX = floatWindowLayoutParams.x
                            val startY = floatWindowLayoutParams.y
                        }
                        when (action) {
                            MotionEvent.ACTION_DOWN -> {
                                downX = x
                                downY = y
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // With END gravity, x is measured from the right edge, so the
                                // horizontal delta is negated in the 90° state; with BOTTOM
                                // gravity (270°) y is measured from the bottom edge, so the
                                // vertical delta is negated there.
                                if (rotationIndex != 1) {
                                    // The finger offset is divided by 2.5 to damp the movement;
                                    // for example, 25 px of finger travel moves the window 10 px.
                                    floatWindowLayoutParams.x += ((x - downX) / 2.5).toInt()
                                } else {
                                    floatWindowLayoutParams.x += ((x - downX) / -2.5).toInt()
                                }
                                // x is clamped to the range from 0 to screenHeight minus the board
                                // width, so the window cannot leave that span horizontally.
                                if (floatWindowLayoutParams.x > screenHeight - floatBoardLayoutParams.width) {
                                    floatWindowLayoutParams.x =
                                            screenHeight - floatBoardLayoutParams.width
                                }
                                if (floatWindowLayoutParams.x < 0) {
                                    floatWindowLayoutParams.x = 0
                                }
                                floatWindowLayoutParams.y += ((y - downY) / (if (rotationIndex == 2) -2.5 else 2.5)).toInt()
                                // y is clamped to the range from 0 to screenWidth minus the board
                                // height, in the same way as x.
                                if (floatWindowLayoutParams.y > screenWidth - floatBoardLayoutParams.height) {
                                    floatWindowLayoutParams.y =
                                            screenWidth - floatBoardLayoutParams.height
                                }
                                if (floatWindowLayoutParams.y < 0) {
                                    floatWindowLayoutParams.y = 0
                                }
                                state = 1
                                windowManager.updateViewLayout(rootView, floatWindowLayoutParams)
                            }
                            MotionEvent.ACTION_UP -> {
                                val endX = floatWindowLayoutParams.x
                                val endY = floatWindowLayoutParams.y
                                state = 0
                            }
                        }
                        return true
                    }
                }
        )
    }

    private fun onFloatingButtonClick(view: View) {
        // Only the command is posted here; whoever subscribes to "FloatingCode" decides what
        // happens.
        LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.SHOW_FLOATING_BUTTON)
    }

    private fun onSettingsClick(view: View) {
        LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.SHOW_FLOATING_SETTINGS)
    }

    /**
     * Tapping the script text stops auto scrolling at its current position and shows the pause
     * button again. Removing the callback drops every pending post of the Runnable.
     */
    private fun onPauseClick(view: View) {
        pauseButton?.visibility = View.VISIBLE
        autoScrolling = false
        scrollCallback?.let { handler.removeCallbacks(it) }
    }

    /**
     * The button hides itself after asking for a countdown, and stays hidden until a pause or the
     * end of a scroll shows it again.
     */
    private fun onCountDownClick(view: View) {
        LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.SHOW_COUNT_DOWN)
        view.visibility = View.GONE
    }

    private fun onRotateClick(view: View) {
        // Rotation is ignored until show() has found the container.
        val pl = parentLayout ?: return
        if (rotatedWidth == 0) {
            rotatedWidth = pl.measuredWidth
            rotatedHeight = pl.measuredHeight
        }
        // The index wraps to 0 after the last of the three steps.
        rotationIndex++
        if (rotationIndex >= rotationSteps.size) rotationIndex = 0
        pl.rotation = rotationSteps[rotationIndex] * 90f

        // In the 90° and 270° states the container's width and height are swapped from the window
        // size, so that the rotated content covers the window exactly.
        val lp = pl.layoutParams
        when (rotationIndex) {
            0 -> {
                floatWindowLayoutParams.gravity = Gravity.START or Gravity.TOP
                lp.width = floatWindowLayoutParams.width
                lp.height = floatWindowLayoutParams.height
            }
            1 -> {
                floatWindowLayoutParams.gravity = Gravity.END or Gravity.TOP
                lp.width = floatWindowLayoutParams.height
                lp.height = floatWindowLayoutParams.width
            }
            2 -> {
                floatWindowLayoutParams.gravity = Gravity.START or Gravity.BOTTOM
                lp.width = floatWindowLayoutParams.height
                lp.height = floatWindowLayoutParams.width
            }
        }
        // Only the container's params are applied here. The new gravity sits in
        // floatWindowLayoutParams until the next updateViewLayout from a drag or resize.
        pl.layoutParams = lp
    }

    private fun onCloseClick(view: View) {
        // The activity is started before the service is stopped, while this board's context is
        // still used to launch it.
        launchMainActivity()
        FloatingControlService.stop(context)
    }

    private fun onHomeClick(view: View) {
        launchMainActivity()
    }

    private fun launchMainActivity() {
        // NEW_TASK is required when startActivity is called from a context that is not an
        // Activity. MAIN with LAUNCHER and RESET_TASK_IF_NEEDED make it behave like a tap on the
        // launcher icon, bringing the existing task forward.
        val startMain =
                Intent(context, InscriptionMainActivity::class.java)
                        .apply {
                            addCategory(Intent.CATEGORY_LAUNCHER)
                            action = Intent.ACTION_MAIN
                            flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        }
                        .also { context.startActivity(it) }
    }

    override fun onBackgroundColorChanged(color: String) {
        // The shared alpha is merged into the colour before parsing. Color.parseColor throws on a
        // malformed string, so floatBgColor is stored only after the colour has been applied.
        val bgColor = ColorUtils.applyAlpha(floatBgAlpha, color)
        (rootView as ShadowLayout).setLayoutBackground(Color.parseColor(bgColor))
        floatBgColor = color
    }

    override fun onTextColorChanged(color: String) {
        scriptContent?.setTextColor(Color.parseColor(color))
        floatTextColor = color
    }

    override fun onProgress(progress: Float) {
        // The progress value itself is ignored; re-applying the stored colour picks up whatever
        // floatBgAlpha holds now.
        onBackgroundColorChanged(floatBgColor)
    }

    override fun onStateChanged(state: Int) {
        // The state value is turned into a size in dp by toTextSize.
        scriptContent?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toTextSize(state))
    }

    /**
     * The value is offset by 13 dp; for example, 0 gives 13 dp and 5 gives 18 dp.
     */
    private fun toTextSize(sizePp: Int) = (sizePp + 13).toFloat()

    /**
     * This stays null until scrollRunnable is first read, so the pause and detach handlers remove
     * nothing before scrolling has ever started.
     */
    var scrollCallback: Runnable? = null

    // Scrolls the script step by step while auto scrolling is on
    val scrollRunnable: Runnable by lazy {
        // Each step scrolls floatDistanceProgress + 1 px and reposts itself 50 ms later. For
        // example, a progress of 4 gives 5 px every 50 ms, or 100 px per second. At the bottom it
        // stops reposting and leaves the position as it is.
        scrollCallback = Runnable {
            if (!scrollView!!.isScrolledToBottom && autoScrolling) {
                scrollView!!.scrollBy(0, floatDistanceProgress + 1)
                scrollCallback?.let { handler.postDelayed(it, 50) }
            } else if (!autoScrolling) {
                scrollView?.scrollTo(0, 0)
                pauseButton?.visibility = View.VISIBLE
            }
        }
        scrollCallback!!
    }

    private fun onRestartClick(v: View) {
        // The pending step is not removed here. It runs once more, sees autoScrolling false and
        // finishes the reset itself.
        autoScrolling = false
        scrollView?.scrollTo(0, 0)
        pauseButton?.visibility = View.VISIBLE
    }

    private fun applyDefaultColor() {
        onBackgroundColorChanged(floatBgColor)
    }

    private fun applyTextConfig(tv: MyTextView) {
        // The size comes from the shared progress value, through the same +13 dp mapping that
        // onStateChanged uses.
        tv.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                toTextSize(floatTextSizeProgress)
        )
        scriptContent?.setTextColor(Color.parseColor(floatTextColor))
    }

    override fun removeBoard() {
        // The view is removed at once instead of later; this fires the detach listener, which
        // cancels the scroll steps.
        windowManager.removeViewImmediate(rootView)
    }

    fun updateVisibilityAndText(visibility: Int, text: String?, content: String?) {
        rootView.visibility = visibility
        // A null content leaves the current script text unchanged.
        content?.let { scriptContent?.text = it }
    }

    fun isVisible(): Boolean = rootView.visibility == View.VISIBLE

    fun startScroll() {
        // The flag is set before the null check. Each call posts the Runnable again, and
        // removeCallbacks in the pause and detach handlers clears all of those posts.
        autoScrolling = true
        scrollView ?: return
        handler.post(scrollRunnable)
    }

    override fun show() {
        // The base class builds the params, and the default size is then forced onto them. x
        // centres the board across screenHeight; for example, (2400 − 980) / 2 = 710.
        floatWindowLayoutParams = createLayoutParams()
        floatWindowLayoutParams.width = boardWidth
        floatWindowLayoutParams.height = boardHeight
        floatWindowLayoutParams.x = (screenHeight - boardWidth) / 2

        // addView throws if rootView is already attached, so show() must not run again before
        // removeBoard().
        windowManager.addView(rootView, floatWindowLayoutParams)

        // The colour is applied in a posted step, so it runs after the view has been attached and
        // laid out.
        rootView.post { applyDefaultColor() }

        scriptContent =
                rootView.findViewById<MyTextView>(R.id.script_content)?.also { content ->
                    content.post { applyTextConfig(content) }
                }

        closeButton = rootView.findViewById(R.id.iv_close)
        homeButton = rootView.findViewById(R.id.iv_home)
        scaleButton = rootView.findViewById(R.id.iv_scale)
        settingsButton = rootView.findViewById(R.id.iv_settings)
        invisibleButton = rootView.findViewById(R.id.iv_invisible)
        pauseButton = rootView.findViewById(R.id.iv_pause)
        rotateButton = rootView.findViewById(R.id.iv_rotate)
        scrollView = rootView.findViewById(R.id.smart_scrollview)
        rootView
                .findViewById<ImageView>(R.id.iv_restart)
                ?.setOnClickListener { onRestartClick(it) }
        parentLayout = rootView.findViewById(R.id.ll_parent)
        // This is posted because the container's layout params are only guaranteed once the first
        // layout pass has run.
        parentLayout?.post { syncWidth(parentLayout!!) }
        // The listeners are installed last because they read floatWindowLayoutParams and the child
        // views assigned above.
        initListeners()
    }
}
