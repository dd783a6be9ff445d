/*
 * Shows a video as a horizontally scrolling strip of frame thumbnails under a fixed cursor at the
 * screen's centre, and converts between scroll position and playback time in milliseconds.
 * setVideoPath or loadVideo hands extraction to TaskExecutor, which reads the duration, sizes the
 * strip and posts placeholder ImageViews and then frames to the main thread. pixelsPerUnit links
 * both directions: setProgress scrolls to progress times it, and lifting a finger reports scrollX
 * divided by it, with down_video mirroring both against totalWidth. startSelection, scrolling and
 * addModule mark highlighted ranges ("modules") over the strip, and the module under the cursor is
 * reported through OnSlideModuleListener.
 */
package com.solnero.androidwatermark.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.solnero.androidwatermark.util.AndroidVersion
import com.solnero.androidwatermark.util.DensityUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.UriUtils2
import java.io.File
import kotlin.jvm.JvmOverloads

class MyProgressHorizontalScrollView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(mContext, attrs, defStyleAttr) {

    private val thumbnailContainer: LinearLayout = LinearLayout(mContext)
    /**
     * Guarded by synchronizing on the list itself, because the extraction thread appends to it,
     * main-thread posts read it by index and onDetachedFromWindow recycles its bitmaps.
     */
    private val thumbnails: MutableList<Bitmap?> = ArrayList()
    /**
     * Index i matches the i-th frame because every placeholder post is queued before any frame
     * post.
     */
    private val thumbnailViews: MutableList<ImageView> = ArrayList()
    private val thumbnailWidth: Int
    private var scrollListener: OnScrollToListener? = null
    private var isDragging = false
    // Pixels of scroll width per millisecond of video
    private var pixelsPerUnit = 0f
    /**
     * Content width without the centre padding, thumbnailCount × thumbnailWidth; used to mirror
     * the scroll position when down_video is set.
     */
    private var totalWidth = 0
    private val centerOffset: Int
    private val cursorPaint: Paint
    private val cursorRect: Rect = Rect()
    /**
     * Stored in content coordinates that include the left padding, so listModule subtracts
     * centerOffset before converting to milliseconds.
     */
    private val moduleRects: MutableList<RectF> = ArrayList()
    private val moduleFillPaint: Paint
    private val moduleStrokePaint: Paint
    /**
     * True from startSelection until addModule, while currentRect grows with scrolling.
     */
    private var hasSelection = false
    private val currentRect: RectF = RectF()
    private var slideModuleListener: OnSlideModuleListener? = null
    /**
     * Kept so onDetachedFromWindow can remove it from TaskExecutor.
     */
    private var loadRunnable: Runnable? = null

    init {
        val displayMetrics = resources.displayMetrics
        val dpUtil = DensityUtil
        centerOffset = displayMetrics.widthPixels / 2
        moduleFillPaint = Paint().apply {
            color = Color.parseColor("#66FF332E")
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        moduleStrokePaint = Paint().apply {
            color = Color.parseColor("#FFFFFF")
            style = Paint.Style.STROKE
            dpUtil.dpToPxInt(1f).also { strokeWidth = it.toFloat() }
            isAntiAlias = true
        }
        cursorPaint = Paint().apply {
            color = Color.parseColor("#FFFFFF")
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        thumbnailContainer.setVerticalGravity(Gravity.NO_GRAVITY)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val vPad = dpUtil.dpToPxInt(3f)
        // Half-screen padding on both sides lets the first and last thumbnails reach the centre
        // cursor, so scrollX 0 puts the video's start under it.
        thumbnailContainer.setPadding(centerOffset, vPad, centerOffset, vPad)
        thumbnailContainer.layoutParams = layoutParams
        addView(thumbnailContainer)
        // For example 150 px at density 3.
        thumbnailWidth = dpUtil.dpToPxInt(50f)
    }

    private fun hasThumbnails(): Boolean {
        return thumbnailContainer.childCount > 0
    }

    /**
     * Runs on the TaskExecutor thread and reaches the screen by posting to the main looper. Any
     * exception, including a missing duration, is printed and ends the load, and the retriever is
     * released either way.
     */
    private fun extractThumbnails(scrollProgressBar: MyProgressHorizontalScrollView, uri: Uri) {
        val retriever = MediaMetadataRetriever()
        try {
            MediaUtils.getFileDescriptor2(
                scrollProgressBar.context, uri
            ).use { retriever.setDataSource(it.fileDescriptor) }
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val durationMs = duration!!.toInt()
            // One thumbnail per FRAME_INTERVAL ms: 10,000 ms gives 3, anything under 3,000 ms
            // gives 0 and becomes 3, and 200,000 ms gives 66, capped at 40.
            var thumbnailCount = durationMs / FRAME_INTERVAL
            if (thumbnailCount == 0) {
                thumbnailCount = 3
            } else if (thumbnailCount > MAX_THUMBNAILS) {
                thumbnailCount = MAX_THUMBNAILS
            }
            scrollProgressBar.totalWidth = thumbnailCount * scrollProgressBar.thumbnailWidth
            // Scroll pixels per millisecond: with 30 thumbnails 150 px wide over 90,000 ms, this
            // is 4,500 / 90,000 = 0.05. Set before the placeholders are posted, so the main
            // thread never sees thumbnails with a zero rate.
            scrollProgressBar.pixelsPerUnit = (thumbnailCount * scrollProgressBar.thumbnailWidth).toFloat() / durationMs.toFloat()
            for (i in 0 until thumbnailCount) {
                val imageView = ImageView(scrollProgressBar.mContext)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                val layoutParams = LinearLayout.LayoutParams(scrollProgressBar.thumbnailWidth, scrollProgressBar.height)
                // Alternating dark backgrounds keep the strip visible before frames are decoded.
                if (i % 2 == 1) {
                    imageView.setBackgroundColor(Color.parseColor("#34364D"))
                } else {
                    imageView.setBackgroundColor(Color.parseColor("#313349"))
                }
                imageView.layoutParams = layoutParams
                Handler(Looper.getMainLooper()).post {
                    scrollProgressBar.thumbnailContainer.addView(imageView)
                    scrollProgressBar.thumbnailViews.add(imageView)
                }
            }

            // 10,000 ms over 3 thumbnails gives 3,333 ms, so frames come from 0, 3,333 and 6,666
            // ms; timeUs multiplies by 1000 because getFrameAtTime takes microseconds.
            val interval = (durationMs.toFloat() / thumbnailCount.toFloat()).toInt()

            for (frameTime in 0 until thumbnailCount) {
                val timeUs = interval * frameTime * 1000L
                var frame = retriever.getFrameAtTime(timeUs)
                // Scales and crops to one thumbnail cell; OPTIONS_RECYCLE_INPUT recycles the
                // full-size frame.
                frame = ThumbnailUtils.extractThumbnail(frame, scrollProgressBar.thumbnailWidth, scrollProgressBar.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                // Appended in frameTime order, so index frameTime in the post below refers to this
                // frame.
                synchronized(scrollProgressBar.thumbnails) { scrollProgressBar.thumbnails.add(frame) }
                Handler(Looper.getMainLooper()).post {
                    val bitmap = synchronized(scrollProgressBar.thumbnails) { scrollProgressBar.thumbnails[frameTime] }
                    // Skips bitmaps already recycled by onDetachedFromWindow; a null bitmap still
                    // passes and leaves the cell blank.
                    if (bitmap?.isRecycled != true) {
                        scrollProgressBar.thumbnailViews[frameTime].setImageBitmap(bitmap)
                    }
                    // Only the last frame's post calls onThumbnailsLoaded.
                    if (frameTime == thumbnailCount - 1) {
                        if (scrollProgressBar.scrollListener != null) {
                            scrollProgressBar.scrollListener!!.onThumbnailsLoaded()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
    }

    private fun startLoading(scrollProgressBar: MyProgressHorizontalScrollView) {
        // loadVideo assigns loadRunnable before posting this call.
        TaskExecutor.getInstance().execute(scrollProgressBar.loadRunnable!!)
    }

    /**
     * Stores a copy, so reusing currentRect for the next selection leaves saved modules unchanged.
     */
    fun addModule() {
        hasSelection = false
        moduleRects.add(RectF(currentRect))
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // scrollX plus half the screen is the screen centre in content coordinates; the cursor is
        // 4 px wide.
        val cX = scrollX + centerOffset
        cursorRect.set(cX, 0, cX + 4, height)
        val dpUtil = DensityUtil
        val corner = dpUtil.dpToPxInt(3f).toFloat()
        for (rect in moduleRects) {
            canvas.drawRoundRect(rect, corner, corner, moduleFillPaint)
            // Only the module under the cursor gets the white outline.
            if (rect.contains(cursorRect.centerX().toFloat(), cursorRect.centerY().toFloat())) {
                canvas.drawRoundRect(rect, corner, corner, moduleStrokePaint)
            }
        }
        if (hasSelection) {
            canvas.drawRoundRect(currentRect, corner, corner, moduleFillPaint)
            canvas.drawRoundRect(currentRect, corner, corner, moduleStrokePaint)
        }
        // Drawn last so the cursor sits above thumbnails and modules.
        canvas.drawRect(cursorRect, cursorPaint)
    }
    /**
     * 修改惯性移动的速度，用于调整拖动速度
     */
    override fun fling(velocityX: Int) {
        // A fling of 8,000 px/s becomes 8, leaving almost no glide.
        val newVelocityX = velocityX / 1000
        super.fling(newVelocityX)
    }
    /**
     * removeAt throws for an index outside the list. Later indices shift down, so the module under
     * the cursor, probed 1 px right of it, is reported again.
     */
    fun removeModule(position: Int) {
        moduleRects.removeAt(position)
        if (moduleRects.size > 0) {
            val targetX = (scrollX + 1).toFloat() + centerOffset
            val targetY = (height / 2).toFloat()
            val index = moduleRects.indexOfFirst { it.contains(targetX, targetY) }
            if (index != -1) {
                slideModuleListener?.onModuleSelected(index)
            } else {
                slideModuleListener?.onModuleDeselected()
            }
        } else {
            slideModuleListener?.onModuleDeselected()
        }
        invalidate()
    }

    /**
     * Start of each module in milliseconds: left 690 with centerOffset 540 and rate 0.05 gives 150
     * / 0.05 = 3,000.
     */
    val listModule: List<Long>
        get() = this.moduleRects.map { rect: RectF -> ((rect.left - centerOffset) / pixelsPerUnit).toLong() }

    /**
     * Index of the first module containing the cursor at mid-height, or -1; unlike removeModule
     * and onScrollChanged it probes at the exact cursor x, not 1 px right.
     */
    val selectModule: Int
        get() {
            this.moduleRects.forEachIndexed { index, rect ->
                if (rect.contains(
                        (scrollX + centerOffset).toFloat(), (this.height / 2).toFloat()
                    )
                ) {
                    return index
                }
            }
            return -1
        }

    fun loadVideo(uri: Uri) {
        loadRunnable = Runnable { this.extractThumbnails(this, uri) }
        // Extraction starts from the view's message queue rather than inside the caller.
        post { this.startLoading(this) }
    }

    fun setVideoPath(videoPath: String) {
        var uri: Uri? = null
        // On Android Q and later, paths that need MediaStore are resolved to a content Uri; all
        // others become a file Uri.
        if (AndroidVersion.isAndroidQ() && UriUtils2.needsMediaStore(videoPath)) {
            uri = UriUtils2.resolveUri(context, videoPath)
        } else {
            uri = Uri.fromFile(File(videoPath))
        }
        loadVideo(uri!!)
    }

    /**
     * Starts a zero-width rectangle at the cursor, inset 3dp top and bottom like the thumbnail
     * padding; onScrollChanged then moves its right edge.
     */
    fun startSelection() {
        hasSelection = true
        val dpUtil = DensityUtil
        currentRect.set(
            (centerOffset + scrollX).toFloat(),
            dpUtil.dpToPxInt(3f).toFloat(),
            (centerOffset + scrollX).toFloat(),
            (height - dpUtil.dpToPxInt(3f)).toFloat()
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadRunnable?.let { TaskExecutor.getInstance().remove(it) }
        // Views are cleared before the bitmaps they show are recycled.
        thumbnailViews.forEach { it.setImageBitmap(null) }
        synchronized(thumbnails) {
            thumbnails.forEach { bitmap ->
                bitmap?.recycle()
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (hasSelection) {
            currentRect.right = (scrollX + centerOffset).toFloat()
        }
        // Runs on every scroll change, so listeners can receive the same index or deselection many
        // times; with no modules nothing is reported.
        if (moduleRects.isNotEmpty()) {
            val targetX = (scrollX + 1).toFloat() + centerOffset
            val targetY = (height / 2).toFloat()
            val index = moduleRects.indexOfFirst { it.contains(targetX, targetY) }
            if (index != -1) {
                slideModuleListener?.onModuleSelected(index)
            } else {
                slideModuleListener?.onModuleDeselected()
            }
        }
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A disabled view consumes touches without scrolling.
        if (!isEnabled) return true
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> isDragging = true
            MotionEvent.ACTION_CANCEL -> isDragging = false
            MotionEvent.ACTION_UP -> {
                isDragging = false
                if (scrollListener != null && this.hasThumbnails()) {
                    if (down_video) {
                        // Mirrored: totalWidth 4,500 minus scrollX 1,500 at rate 0.05 reports
                        // 60,000 ms; unmirrored, 1,500 / 0.05 reports 30,000 ms.
                        scrollListener!!.onScrollTo(((totalWidth - scrollX) / pixelsPerUnit).toInt())
                    } else {
                        scrollListener!!.onScrollTo(((scrollX / pixelsPerUnit).toInt()))
                    }
                }
            }
        }
        // super performs the actual drag scrolling and fling.
        return super.onTouchEvent(ev)
    }

    fun setOnScrollToListener(onScrollListener: OnScrollToListener) {
        scrollListener = onScrollListener
    }

    fun setOnSlideModuleListener(onSlideModule: OnSlideModuleListener) {
        slideModuleListener = onSlideModule
    }

    /**
     * When true, progress 0 maps to scrollX = totalWidth, the end of the strip, in both
     * setProgress and onTouchEvent.
     */
    var down_video:Boolean = false

    fun setProgress(progress: Int) {
        // Ignored while a finger is down so playback updates do not fight the drag, and before any
        // thumbnails exist.
        if (!isDragging) {
            if (this.hasThumbnails()) {
                if(down_video){
                    // Progress 30,000 ms × 0.05 = 1,500 px, so this scrolls to 4,500 − 1,500 =
                    // 3,000, and the branch below to 1,500.
                    smoothScrollTo(totalWidth - (progress * pixelsPerUnit).toInt(), 0);

                }else{
                    smoothScrollTo((progress * pixelsPerUnit).toInt(), 0);
                }
            }
        }
    }

    /**
     * onScrollTo gets the time in milliseconds at finger lift; onThumbnailsLoaded fires once after
     * the last frame is shown.
     */
    interface OnScrollToListener {
        fun onScrollTo(progress: Int)
        fun onThumbnailsLoaded()
    }

    /**
     * onModuleSelected gets an index into moduleRects, matching listModule's order.
     */
    interface OnSlideModuleListener {
        fun onModuleSelected(index: Int)
        fun onModuleDeselected()
    }

    companion object {
        /**
         * Milliseconds of video per thumbnail.
         */
        private const val FRAME_INTERVAL = 3000
        /**
         * Upper limit on thumbnails, and so on strip width, for long videos.
         */
        private const val MAX_THUMBNAILS = 40
    }
}
