/*
 * A video trim strip. `loadVideo` queues a background task that reads the video's duration and
 * evenly spaced frames, scales each frame to `thumbWidth` by view height, and posts each one to
 * the main thread to append and redraw. The first layout fixes the selection between two icon-wide
 * margins and derives `thumbCount` and `thumbWidth`, which extraction depends on. A touch near
 * either handle marks it as dragged. Moves then shift `selectedRect`'s edges within limits and
 * report the range in milliseconds, and lifting the finger commits it. `setProgress` places a
 * white bar at a playback time. Detaching cancels loading and recycles bitmaps, and re-attaching
 * restarts loading.
 */
package com.solnero.androidwatermark.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import com.dalrivio.lite.R
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.MediaUtils

class DoubleSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Times are milliseconds from the start of the video, computed as the pixel offset from the
     * left margin times `msPerPixel`. `onRangeCommitted` fires only if a handle was being dragged
     * when the finger lifted.
     */
    interface DoubleSeekViewListener {
        fun onTouchStart()
        fun onRangeChanged(startMs: Int, endMs: Int)
        fun onRangeCommitted(startMs: Int, endMs: Int)
    }

    private var listener: DoubleSeekViewListener? = null

    fun setDoubleSeekViewListener(doubleSeekViewListener: DoubleSeekViewListener) {
        this.listener = doubleSeekViewListener
    }

    private var leftTouched = false
    private var rightTouched = false
    /**
     * Serves both as the hit tolerance around handles and as the minimum gap between edges.
     * Extraction replaces the default of 20 with the number of pixels per second (1000 /
     * `msPerPixel`), so the selection cannot shrink below about one second.
     */
    private var touchSlop = 20f
    private val thumbnails = mutableListOf<Bitmap>()
    /**
     * Initial target width of 40 dp. `onLayout` adjusts it so that a whole number of thumbnails
     * fills the strip.
     */
    private var thumbWidth = 40.dpToPx()
    private var thumbCount = 0
    /**
     * Stays 0 until extraction has read the duration, so range values before that are 0.
     */
    private var msPerPixel = 0f
    private val handleWidth = 4
    private val cornerRadius = 14f

    private var leftIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_left)
    private var rightIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_right)
    /**
     * Both handle icons are drawn from this source rectangle, which is taken from the left icon's
     * dimensions.
     */
    private val iconSrcRect = Rect(0, 0, leftIcon.width, leftIcon.height)

    private val leftHandleRect = RectF()
    private val rightHandleRect = RectF()
    private val selectedRect = RectF()
    private val selectionPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 5f
        color = Color.WHITE
    }

    private val whiteBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 5f
        color = Color.parseColor("#FFFFFF")
    }

    private val darkBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 5f
        color = Color.parseColor("#2B2C33")
    }

    private val shadePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#80000000")
    }

    private val progressRect = Rect()
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    companion object {

        /**
         * Runs on the executor thread. For example, a 60000 ms video with 8 thumbnails 120 pixels
         * wide spans 960 pixels, so `msPerPixel` is 62.5, `touchSlop` is 16 pixels and `interval`
         * is 7500 ms.
         */
        private fun extractThumbnails(
            doubleSeekView: DoubleSeekView,
            videoPath: String
        ) {
            val mmr = MediaMetadataRetriever().apply {
                MediaUtils.getFileDescriptor2(
                    doubleSeekView.context,
                    MediaUtils.toMediaUri(doubleSeekView.context, videoPath)
                ).use { setDataSource(it.fileDescriptor) }
            }

            val durationMs =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
            doubleSeekView.msPerPixel =
                durationMs.toLong().toFloat() / (doubleSeekView.thumbCount * doubleSeekView.thumbWidth)
            doubleSeekView.touchSlop =
                1000 / doubleSeekView.msPerPixel
            // The interval is in milliseconds, while `getFrameAtTime` takes microseconds, hence
            // the `* 1000L` below.
            val interval = (durationMs.toFloat() / doubleSeekView.thumbCount).toInt()

            // If scaling a frame returns null, that frame is skipped. Because `onDraw` lays
            // thumbnails end to end, every later thumbnail then shifts one slot left.
            repeat(doubleSeekView.thumbCount) { i ->
                val bitmap = ThumbnailUtils.extractThumbnail(
                    mmr.getFrameAtTime(i * interval * 1000L),
                    doubleSeekView.thumbWidth,
                    doubleSeekView.height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                ) ?: return@repeat
                // Posting to the main looper means `thumbnails` is only changed on the UI thread,
                // where `onDraw` reads it.
                Handler(Looper.getMainLooper()).post {
                    addThumbnail(doubleSeekView, bitmap)
                }
            }
            mmr.release()
        }

        private fun addThumbnail(doubleSeekView: DoubleSeekView, bitmap: Bitmap) {
            doubleSeekView.thumbnails.add(bitmap)
            doubleSeekView.invalidate()
        }

        private fun startLoading(doubleSeekView: DoubleSeekView) {
            // `loadTask` is non-null here, because both callers only post this after `loadVideo`
            // has set it.
            TaskExecutor.getInstance().execute(doubleSeekView.loadTask!!)
        }
    }

    /**
     * Kept so that detaching can remove it from the executor and attaching can run it again.
     */
    private var loadTask: Runnable? = null
    private var reloadOnAttach = false

    private fun Int.dpToPx(): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

    fun loadVideo(videoPath: String) {
        thumbnails.clear()
        reloadOnAttach = false
        loadTask = Runnable { extractThumbnails(this, videoPath) }
        // Posting defers the start to a later main-thread turn. Extraction divides by `thumbCount`
        // and uses `height`, and both are set only by layout.
        post { startLoading(this) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadTask?.let { TaskExecutor.getInstance().remove(it) }
        thumbnails.forEach { it.recycle() }
        thumbnails.clear()
        // True whenever a video was loaded, so the next attach reruns extraction into the
        // now-empty list.
        reloadOnAttach = loadTask != null
        // The icons are freed here and decoded again in `onAttachedToWindow` before the next draw.
        leftIcon.recycle()
        rightIcon.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (leftIcon.isRecycled) leftIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_left)
        if (rightIcon.isRecycled) rightIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_right)
        if (reloadOnAttach) {
            reloadOnAttach = false
            post { startLoading(this) }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Thumbnails start after the left icon margin and are placed end to end, one `thumbWidth`
        // apart.
        var left = leftIcon.width

        synchronized(thumbnails) {
            thumbnails.listIterator().forEach {
                canvas.drawBitmap(it, left.toFloat(), 0f, null)
                left += thumbWidth
            }
        }


        // The dark and white borders are inset by half the stroke width, so the 5-pixel stroke
        // stays inside the strip's margins.
        canvas.drawRect(leftIcon.width + darkBorderPaint.strokeWidth / 2, 0 + darkBorderPaint.strokeWidth / 2, width - leftIcon.width - darkBorderPaint.strokeWidth / 2, height.toFloat() - darkBorderPaint.strokeWidth / 2, darkBorderPaint)

        canvas.drawRoundRect(
            leftIcon.width + darkBorderPaint.strokeWidth / 2,
            0 + darkBorderPaint.strokeWidth / 2,
            width - leftIcon.width - darkBorderPaint.strokeWidth / 2,
            height.toFloat() - darkBorderPaint.strokeWidth / 2,
            cornerRadius,
            cornerRadius,
            whiteBorderPaint
        )
        // 绘制变色区域
        canvas.drawRoundRect(leftIcon.width.toFloat(), selectedRect.top, selectedRect.left, selectedRect.bottom, cornerRadius, cornerRadius, shadePaint)
        // Together with the previous call, this shades only the area outside the selection: from
        // the left margin to `selectedRect.left` and from `selectedRect.right` to the right
        // margin.
        canvas.drawRoundRect(selectedRect.right, selectedRect.top, (width - leftIcon.width).toFloat(), selectedRect.bottom, cornerRadius, cornerRadius, shadePaint)


        canvas.drawRect(selectedRect, selectionPaint)

        // Each handle extends one icon width outward from its selection edge and 10 pixels (two
        // strokes) inward. `checkHandleTouch` hit-tests these rectangles, so they only hold real
        // positions after the first draw.
        leftHandleRect.set(
            selectedRect.left - leftIcon.width,
            selectedRect.top,
            selectedRect.left + darkBorderPaint.strokeWidth * 2,
            selectedRect.bottom
        )
        rightHandleRect.set(
            selectedRect.right - darkBorderPaint.strokeWidth * 2,
            selectedRect.top,
            selectedRect.right + leftIcon.width,
            selectedRect.bottom
        )

        canvas.drawBitmap(leftIcon, iconSrcRect, leftHandleRect, null)
        canvas.drawBitmap(rightIcon, iconSrcRect, rightHandleRect, null)

        canvas.drawRect(progressRect, progressPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // 固定底部选圈窗大小，根据宽度计算有多少格间frame
        if (selectedRect.right == 0f) {
            // Guarded by `right == 0`, so this runs only on the first layout. Later layouts with a
            // different width keep the old selection and thumbnail sizes.
            selectedRect.set(
                leftIcon.width.toFloat(), 0f,
                (width - leftIcon.width).toFloat(), height.toFloat()
            )

            // For example, width 1000 and a 40-pixel icon leave a 920-pixel strip. A 120-pixel
            // target gives 7 thumbnails, and `thumbWidth` is then recomputed as 131.
            // `coerceAtLeast(1)` prevents division by zero when the strip is narrower than one
            // thumbnail.
            thumbCount = ((width - leftIcon.width * 2) / thumbWidth).coerceAtLeast(1)
            thumbWidth = (width - leftIcon.width * 2) / thumbCount
            progressRect.set(selectedRect.left.toInt(), 0, (selectedRect.left + handleWidth).toInt(), height)

        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Masking removes the pointer-index bits, so the second-finger down and up actions match
        // their cases.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                Log.e("DoubleSeekView", "ACTION_DOWN")
                checkHandleTouch(event.x)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.e("DoubleSeekView", "ACTION_POINTER_DOWN")
                checkHandleTouch(event.getX(1))
            }

            MotionEvent.ACTION_MOVE -> {
                Log.e("DoubleSeekView", "ACTION_MOVE")

                // The first pointer moves every handle that is flagged. If both are flagged, each
                // edge accepts the x value only where that edge's own bounds allow it.
                moveHandles(event.x)

                //如果左右指针都轻触屏幕
                if (event.pointerCount > 1) {
                    // With two fingers and both handles held, the second pointer's x is also
                    // applied to both edges.
                    if (leftTouched && rightTouched) {
                        moveHandles(event.getX(1))
                    }
                }
                invalidate()
            }

            MotionEvent.ACTION_POINTER_UP -> {
                Log.e("DoubleSeekView", "ACTION_POINTER_UP")
                leftTouched = false
                rightTouched = false
                checkHandleTouch(event.x)
            }

            MotionEvent.ACTION_UP -> {
                Log.e("DoubleSeekView", "ACTION_UP")
                if (leftTouched || rightTouched) {
                    // For example, a left edge 96 pixels past the margin with `msPerPixel` 62.5
                    // reports 6000 ms.
                    listener?.onRangeCommitted(
                        ((selectedRect.left - leftIcon.width) * msPerPixel).toInt(),
                        ((selectedRect.right - leftIcon.width) * msPerPixel).toInt()
                    )
                }
                leftTouched = false
                rightTouched = false

            }
        }

        return true
    }

    private fun moveHandles(move: Float) {
        if (leftTouched) {
            // The left edge stays between the left margin and `touchSlop` pixels short of the
            // right edge.
            if (move >= leftIcon.width && move < selectedRect.right - touchSlop) {
                Log.e("DoubleSeekView", "ACTION_MOVE"+"isRightTouch" + move)
                selectedRect.left = move

                // The progress bar follows the left edge while it is being dragged.
                progressRect.set(move.toInt(), 0, (move + handleWidth).toInt(), height)

                listener?.onRangeChanged(
                    ((selectedRect.left - leftIcon.width) * msPerPixel).toInt(),
                    ((selectedRect.right - leftIcon.width) * msPerPixel).toInt()
                )

            }
        }

        if (rightTouched) {
            //这里注意一下，移动到最右边的时候把leftHandle边缘空间预留出来
            if (move <= (width - leftIcon.width) && move > selectedRect.left + touchSlop) {
                Log.e("DoubleSeekView", "ACTION_MOVE"+"isRightTouch" + move)
                selectedRect.right = move

                // Dragging the right edge snaps the progress bar back to the left edge.
                progressRect.set(selectedRect.left.toInt(), 0, (selectedRect.left + handleWidth).toInt(), height)

                listener?.onRangeChanged(
                    ((selectedRect.left - leftIcon.width) * msPerPixel).toInt(),
                    ((selectedRect.right - leftIcon.width) * msPerPixel).toInt()
                )

            }
        }
    }

    //判断左右拖动块是否轻触
    private fun checkHandleTouch(touch: Float) {
        // Both tests can match when the handles are close together. In that case both flags are
        // set and `onTouchStart` fires twice.
        if (touch > leftHandleRect.left - touchSlop && touch < leftHandleRect.right + touchSlop) {
            leftTouched = true
            listener?.onTouchStart()
            Log.e("DoubleSeekView", "ACTION_DOWN"+"isLeftTouch" + touch)
        }
        if (touch > rightHandleRect.left - touchSlop && touch < rightHandleRect.right + touchSlop) {
            rightTouched = true
            listener?.onTouchStart()
            Log.e("DoubleSeekView", "ACTION_DOWN"+"isRightTouch" + touch)
        }
    }

    fun setProgress(progress: Int) {
        // This is the inverse of the range mapping: milliseconds divided by `msPerPixel`, plus the
        // left margin. For example, 6000 ms at 62.5 puts the bar 96 pixels past the margin.
        var xx = leftIcon.width + (progress / msPerPixel).toInt()
        progressRect.set(xx, progressRect.top, xx + handleWidth, progressRect.bottom)
        invalidate()
    }
}
