/*
 * Each Sticker keeps a Matrix from its own 0..width, 0..height box to view coordinates. draw
 * applies that matrix, and points and contains map the box's corners and bounds through it for
 * icons and hit tests. BitmapSticker draws a Drawable, and TextSticker draws a StaticLayout that
 * rebuild has to create first. StickerView owns the sticker list in draw order, tracks one current
 * sticker, draws corner icons around it and moves it on touch, reporting each change to an
 * optional StickerListener. Icon events call back into removeCurrentSticker or flipCurrentSticker,
 * and createBitmap renders the stickers without the icons.
 */
package com.solnero.androidwatermark.view.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.solnero.androidwatermark.util.WatermarkDialogs

/* Stickers laid over a picture: picture and text stickers that can be dragged, flipped and deleted, and drawn into a bitmap. */
abstract class Sticker {
    /**
     * Maps local sticker coordinates to view coordinates. StickerView post-translates it to centre
     * a new sticker and on each drag step.
     */
    val matrix = Matrix()
    var flipped = false
    abstract val width: Int
    abstract val height: Int
    abstract fun drawContent(canvas: Canvas)

    fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        // Mirrors about the box centre after the matrix is applied, so the sticker flips in place
        // rather than around the view origin; for example, a width of 200 mirrors about x = 100.
        if (flipped) canvas.scale(-1f, 1f, width / 2f, height / 2f)
        drawContent(canvas)
        canvas.restore()
    }

    fun points(): FloatArray {
        // Corners come as x,y pairs in the order top-left, top-right, bottom-left, bottom-right,
        // so corner n sits at indices 2n and 2n+1. This is the numbering that StickerIcon.position
        // uses.
        val p = floatArrayOf(0f, 0f, width.toFloat(), 0f, 0f, height.toFloat(), width.toFloat(), height.toFloat())
        matrix.mapPoints(p)
        return p
    }

    fun contains(x: Float, y: Float): Boolean {
        val r = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // mapRect keeps the axis-aligned bounds of the mapped box, so under a rotating matrix the
        // hit area is that bounding box; the flip leaves the box unchanged.
        matrix.mapRect(r)
        return r.contains(x, y)
    }
}

class BitmapSticker(private val drawable: Drawable) : Sticker() {
    constructor(context: Context, bitmap: Bitmap) : this(BitmapDrawable(context.resources, bitmap))

    private var alpha = 255
    /**
     * Drawables without an intrinsic size report -1, so the floor of 1 keeps the sticker box
     * non-empty.
     */
    override val width get() = drawable.intrinsicWidth.coerceAtLeast(1)
    override val height get() = drawable.intrinsicHeight.coerceAtLeast(1)
    fun getAlpha() = alpha
    fun setAlpha(a: Int) { alpha = a; drawable.alpha = a }
    override fun drawContent(canvas: Canvas) {
        // Bounds are reset to the sticker box on every draw; the matrix does all placement.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
    }
}

class TextSticker(private val context: Context) : Sticker() {
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 48f }
    private var text = ""
    private var background = 0
    private var alignment = Layout.Alignment.ALIGN_CENTER
    private var layout: StaticLayout? = null
    private var data: WatermarkDialogs.WatermarkDialogData? = null

    fun setText(t: String?) { text = t ?: "" }
    fun getText() = text
    fun setTextColor(c: Int) { paint.color = c }
    fun setBackgroundColor(c: Int) { background = c }
    fun setShadow(radius: Float, dx: Float, dy: Float, color: Int) = paint.setShadowLayer(radius, dx, dy, color)
    fun setAlignment(a: Layout.Alignment) { alignment = a }
    /**
     * Only the text size is taken from the data, and it has no effect on the size until rebuild
     * remakes the layout.
     */
    fun setWatermarkData(d: WatermarkDialogs.WatermarkDialogData) { data = d; paint.textSize = d.textSize }
    fun getWatermarkData() = data
    /**
     * Must run after any change to text, paint or alignment, because width and height come from
     * the layout and stay 1 by 1 until the first rebuild. The layout width is the measured width
     * of the whole text, so a plain line fits on one line; empty text still gets width 1.
     */
    fun rebuild() {
        val w = paint.measureText(text).toInt().coerceAtLeast(1)
        layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, w).setAlignment(alignment).build()
    }
    override val width get() = layout?.width ?: 1
    override val height get() = layout?.height ?: 1
    override fun drawContent(canvas: Canvas) {
        // Colour 0 means no background; any other colour fills the layout box under the text.
        if (background != 0) canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), Paint().apply { color = background })
        layout?.draw(canvas)
    }
}

interface StickerIconEvent {
    fun onActionUp(view: StickerView)
}

class DeleteIconEvent : StickerIconEvent {
    override fun onActionUp(view: StickerView) = view.removeCurrentSticker()
}

class DeleteIcon : StickerIconEvent {
    override fun onActionUp(view: StickerView) = view.removeCurrentSticker()
}

class FlipIcon : StickerIconEvent {
    override fun onActionUp(view: StickerView) = view.flipCurrentSticker()
}

/** Icon at a corner of the chosen sticker: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
class StickerIcon(val drawable: Drawable?, val position: Int) {
    var iconEvent: StickerIconEvent? = null
}

class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface StickerListener {
        fun onStickerClicked(sticker: Sticker)
        fun onStickerAdded(sticker: Sticker)
        fun onStickerDeleted(sticker: Sticker)
        fun onStickerDragStarted(sticker: Sticker)
        fun onStickerDragEnded(sticker: Sticker)
        fun onStickerZoomed(sticker: Sticker)
        fun onStickerDoubleTapped(sticker: Sticker)
        /**
         * These last two have empty default bodies, so a listener does not have to implement them.
         */
        fun onStickerFlipped(sticker: Sticker) {}
        fun onStickerSelected(sticker: Sticker) {}
    }

    private val stickers = ArrayList<Sticker>()
    @JvmField var activeSticker: Sticker? = null
    /**
     * A private alias of activeSticker. Both name the selected sticker, which gets the corner
     * icons and takes the drags.
     */
    private var current get() = activeSticker; set(v) { activeSticker = v }
    /**
     * While this is set, a down no longer reselects, so the sticker given to setSelectedLocked
     * stays current.
     */
    private var selectedLocked = false
    private var constrained = false
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false
    var isLocked = false
        private set
    /**
     * Renaming the generated setter avoids a JVM signature clash with the explicit setIcons(List),
     * which does the same assignment.
     */
    @set:JvmName("assignIcons")
    var icons: List<StickerIcon?> = emptyList()
    var onStickerOperationListener: StickerListener? = null
    val stickerCount get() = stickers.size
    /**
     * The last sticker in the list is drawn last, so it is the one on top.
     */
    val topSticker get() = stickers.lastOrNull()

    init { setWillNotDraw(false) }

    fun setIcons(list: List<StickerIcon?>) { icons = list }
    fun setLocked(locked: Boolean) { isLocked = locked }
    fun setConstrained(c: Boolean) { constrained = c }
    fun setSelectedLocked(locked: Boolean, sticker: Sticker?) { selectedLocked = locked; if (sticker != null) current = sticker }

    fun addSticker(sticker: Sticker) {
        // Before layout the view size is 0, so the sticker's own size is used and the offset
        // becomes 0. For example, a 500x400 view and a 200x100 sticker give a translation of (150,
        // 150), which centres it.
        val w = if (width > 0) width else sticker.width
        val h = if (height > 0) height else sticker.height
        sticker.matrix.postTranslate((w - sticker.width) / 2f, (h - sticker.height) / 2f)
        stickers.add(sticker)
        current = sticker
        onStickerOperationListener?.onStickerAdded(sticker)
        invalidate()
    }

    fun refreshSticker(sticker: Sticker) = invalidate()

    fun removeCurrentSticker() {
        val s = current ?: return
        stickers.remove(s)
        current = null
        onStickerOperationListener?.onStickerDeleted(s)
        invalidate()
    }

    fun flipCurrentSticker() {
        val s = current ?: return
        s.flipped = !s.flipped
        onStickerOperationListener?.onStickerFlipped(s)
        invalidate()
    }

    /**
     * A null sticker yields eight zeros.
     */
    fun getStickerPoints(sticker: Sticker?): FloatArray = sticker?.points() ?: FloatArray(8)

    /**
     * Drops all stickers and the selection without calling the listener or redrawing.
     */
    fun release() { stickers.clear(); current = null }

    fun createBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Clearing the selection for this one draw keeps dispatchDraw from painting the corner
        // icons into the image; the selection is restored afterwards.
        val keep = current
        current = null
        draw(Canvas(bitmap))
        current = keep
        return bitmap
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Stickers are drawn after the child views, in list order, so they sit above the children.
        stickers.forEach { it.draw(canvas) }
        val s = current ?: return
        val p = s.points()
        icons.forEach { icon ->
            val d = icon?.drawable ?: return@forEach
            // position picks a corner pair from points(). Each icon is a 48 px square centred on
            // that corner.
            val cx = p[icon.position * 2].toInt()
            val cy = p[icon.position * 2 + 1].toInt()
            d.setBounds(cx - 24, cy - 24, cx + 24, cy + 24)
            d.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the touch pass on to the views beneath or to the parents.
        if (isLocked) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x; lastY = event.y; moved = false
                val s = current
                if (s != null) {
                    val p = s.points()
                    // A down within 36 px of one of the current sticker's corner icons runs that
                    // icon's event at once and stops handling there, before any reselection.
                    icons.filterNotNull().firstOrNull { Math.hypot((p[it.position * 2] - event.x).toDouble(), (p[it.position * 2 + 1] - event.y).toDouble()) < 36 }?.let {
                        it.iconEvent?.onActionUp(this)
                        return true
                    }
                }
                // The topmost sticker under the finger becomes current; a down that hits no
                // sticker clears the selection.
                if (!selectedLocked) current = stickers.lastOrNull { it.contains(event.x, event.y) }?.also { onStickerOperationListener?.onStickerSelected(it) }
                current?.let { onStickerOperationListener?.onStickerDragStarted(it) }
            }
            MotionEvent.ACTION_MOVE -> current?.let {
                var dx = event.x - lastX
                var dy = event.y - lastY
                if (constrained) {
                    val p = it.points()
                    // Clamps the step so the left edge stays at or right of 0 and the right edge
                    // at or left of the width, and the same for y. minOf and maxOf order the
                    // bounds when the sticker is larger than the view. For example, width 500 with
                    // left 100 and right 300 gives dx in [-100, 200].
                    dx = dx.coerceIn(minOf(-p[0], width - p[6]), maxOf(-p[0], width - p[6])); dy = dy.coerceIn(minOf(-p[1], height - p[7]), maxOf(-p[1], height - p[7]))
                }
                it.matrix.postTranslate(dx, dy)
                lastX = event.x; lastY = event.y; moved = true
                invalidate()
            }
            MotionEvent.ACTION_UP -> current?.let {
                onStickerOperationListener?.onStickerDragEnded(it)
                // A gesture with no move event counts as a click; any move, even one of zero
                // length, makes it a drag.
                if (!moved) onStickerOperationListener?.onStickerClicked(it)
            }
        }
        // Every handled event redraws, so the icons follow a reselection or a cleared selection.
        invalidate()
        return true
    }
}
