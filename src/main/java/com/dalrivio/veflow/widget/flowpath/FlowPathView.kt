/*
 * A drawing View in which the user lays flow-edit tracks over a zoomable preview: sports strokes,
 * fixed points, erase strokes, freeze and thaw brush strokes, and railing polylines. onTouchEvent
 * maps each touch through conversion() into unzoomed view coordinates and passes it, by mMode, to
 * a touch handler. That handler builds a pending track and commits it with addDrawFlow into
 * mRevokeList, while revoke() and undo() shift tracks between mRevokeList and mUndoList and relink
 * erase and move tags. onDraw paints the committed and pending tracks through a matrix built from
 * mShowRectF. startTrack exports the tracks into a mask image and the draft's liquify data, and
 * mRevokeAndUndoLiveData posts an int code after each change so observers can refresh.
 */
package com.dalrivio.veflow.widget.flowpath

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.FilterLiquifyInfo
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import kotlin.math.abs

class FlowPathView(context: Context, attrs: AttributeSet?, defStyle: Int) : View(context, attrs, defStyle) {
    /**
     * Length in pixels of the longer side of the mask that startTrack exports; the shorter side
     * follows the view's aspect ratio.
     */
    private val maxBitmapValue = 640
    /**
     * Brush width in pixels at a factor of 1, so the default mWidthFactor of 0.5 gives a 50 px
     * stroke.
     */
    private val maxWidth = 100
    private var mBitmap: Bitmap? = null
    /**
     * Distance in pixels that a drag must exceed on either axis before a sports, freeze, thaw or
     * railing gesture counts as a real stroke rather than a tap.
     */
    private val mValidRange = CoreUtils.dpToPixel(3f)
    /**
     * Set once the current gesture passes mValidRange; in erase mode it instead means the stroke
     * has hit at least one track. It decides whether the release commits anything.
     */
    private var mIsValidRange = false
    private var mDownX = 0f
    private var mDownY = 0f
    var mListener: FlowTouchListener? = null
    /**
     * The setter only resizes the paint used for the centre preview dot; freeze and thaw strokes
     * copy this factor when they start, so a stroke already in progress keeps its width.
     */
    var mWidthFactor: Float = 0.5f //画笔比例
        set(value) {
            field = value
            mPaint.strokeWidth = maxWidth * value
            invalidate()
        }
    /**
     * The setter sizes the preview dot to the view's longer side times the factor, e.g. 1920 ×
     * 0.32 = 614.4 px on a 1080×1920 view. Both this setter and mWidthFactor's write
     * mPaint.strokeWidth, so whichever ran last sets the dot size. In ADJUST mode the value is
     * also written onto the selected committed sports track.
     */
    var mScopeFactor: Float = 0.32f   //作用范围
        set(value) {
            field = value
            mPaint.strokeWidth = width.coerceAtLeast(height) * mScopeFactor
            if (mOperationMode == OperationMode.ADJUST) {
                mTempDrawSportsTrack?.mRadiusScope = mScopeFactor
            }
            invalidate()
        }
    /**
     * When false, onTouchEvent returns false so touches pass to views beneath; setModel clears it
     * only for FlowMode.DEFAULT.
     */
    var mIsEditable = true   //是否可用
    private val mPaint = Paint()
    /**
     * DST_IN keeps what is already on the canvas only where the drawn source has alpha; onDraw
     * uses it to cut the freeze-colour fill down to the stroke mask.
     */
    private val mXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private var mBitmapCanvas = Canvas()
    /**
     * Paint colour for the preview dot and the fill of the freeze overlay bitmap.
     */
    private val mFreezeColor = Color.parseColor("#ccBF2543")
    /**
     * Hiding the factor preview while a sports track is selected in ADJUST mode posts code 4 on
     * mRevokeAndUndoLiveData.
     */
    var mIsShowFactor = false
        set(value) {
            field = value
            if (!value && mOperationMode == OperationMode.ADJUST && mTempDrawSportsTrack != null) {
                mRevokeAndUndoLiveData.postValue(4)
            }
            invalidate()
        }
    /**
     * In sports MOVE, the press-time copy of the picked track, used as the base for every move
     * frame; in sports ADJUST, the committed track currently being adjusted.
     */
    private var mTempDrawSportsTrack: DrawSportsTrack? = null
    /**
     * Press-time copy of the railing track being moved or adjusted; every move frame is rebuilt
     * from it.
     */
    private var mTempDrawRailingTrack: DrawRailingTrack? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Property initializers and init blocks run in declaration order, so init() can use mPaint,
     * mFreezeColor, mWidthFactor and maxWidth only because they are declared above this block.
     */
    init {
        init(context)
    }

    private var mDrawFixedBean: DrawFixedTrack? = null  //固定
    private var mDrawThawBean: DrawThawTrack? = null  //解冻画布
    private var mDrawFreezeBean: DrawFreezeTrack? = null  //冻结画布
    private var mDrawEraseBean: DrawEraseTrack? = null
    private var mDrawSportsBean: DrawSportsTrack? = null
    private var mDrawRailingTrack: DrawRailingTrack? = null
    /**
     * Posts 3 on each commit, 1 after revoke, 2 after undo, 4 when the factor preview closes
     * during adjust, and 0 for other state changes such as mode switches and railing edits.
     */
    val mRevokeAndUndoLiveData = MutableLiveData<Int>()
    /**
     * Posts whether railing point-building is active, and only while the mode is RAILING.
     */
    public val mAnchorLiveData = MutableLiveData<Boolean>()
    private var mMode = FlowMode.SPORTS
    private var mOperationMode = OperationMode.ADD
    /**
     * True while a railing polyline is being built point by point; revoke, undo, isRevoke and
     * isUndo then work on that polyline's points instead of the track lists.
     */
    private var mRailingTrack = false
    /**
     * Committed tracks in drawing order; revoke() takes the newest entry of the current mode's
     * group from the end.
     */
    private val mRevokeList = mutableListOf<DrawTrack>()
    /**
     * Tracks removed by revoke(), newest last, for undo() to restore; addDrawFlow clears it, so
     * any new commit drops the redo history.
     */
    private val mUndoList = mutableListOf<DrawTrack>()
    /**
     * Points taken off the railing polyline under construction by revoke(), for undo() to add
     * back.
     */
    private val mUndoRailingList = mutableListOf<PointF>()
    /**
     * Visible part of the view in fractions of its size; the default (0,0,1,1) makes both the draw
     * matrix and the touch matrix the identity.
     */
    private val mShowRectF = RectF(0f, 0f, 1f, 1f)
    private val mMatrix = Matrix()
    /**
     * Index of the railing control point picked in ADJUST mode, or -1 when none was hit.
     */
    private var mTempDrawRailingTrackIndex = -1

    /**
     * The rect's values are copied into mShowRectF, so later changes to the caller's object do not
     * affect this view.
     */
    fun setShowRectF(rectF: RectF) {
        mShowRectF.set(rectF)
        invalidate()
    }

    private fun init(context: Context) {
        mPaint.isAntiAlias = true
        mPaint.color = mFreezeColor
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.strokeWidth = mWidthFactor * maxWidth
    }

    /**
     * Clears the sports adjust highlight and closes any railing in progress, which commits it if
     * it has more than one point, before switching mode. The view is editable in every mode except
     * DEFAULT.
     */
    fun setModel(mode: FlowMode) {
        mTempDrawSportsTrack?.onAdjust(false)
        mMode = mode
        endRailing()
        mIsEditable = mMode != FlowMode.DEFAULT
        mRevokeAndUndoLiveData.postValue(0)
        invalidate()
    }

    /**
     * Only RAILING and SPORTS keep the requested operation mode; for example FIXED with MOVE
     * requested is stored as ADD.
     */
    fun setOperationMode(mode: OperationMode) {
        mTempDrawSportsTrack?.onAdjust(false)
        endRailing()
        mOperationMode = if (mMode != FlowMode.RAILING && mMode != FlowMode.SPORTS) OperationMode.ADD else mode
        invalidate()
    }

    private var mMoveX = 0f
    private var mMoveY = 0f

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The preview draws just one round point at the centre, whose diameter is the current
        // stroke width; outside SPORTS mode the tracks are then not drawn at all.
        if (mIsShowFactor) {
            canvas.drawPoint(width / 2f, height / 2f, mPaint)
            if (mMode != FlowMode.SPORTS) {
                return
            }
        }
        val save = canvas.save()
        mMatrix.reset()
        // Moves the view's centre to the rect's centre and then scales around it; with rect
        // (0.25,0.25,0.75,0.75) on a 1000×1000 view the shift is 0 and the scale 0.5 around
        // (500,500), so (0,0) draws at (250,250). conversion() applies the inverse.
        mMatrix.postTranslate(mShowRectF.centerX() * width - width / 2f, mShowRectF.centerY() * height - height / 2f)
        mMatrix.postScale(mShowRectF.width(), mShowRectF.height(), mShowRectF.centerX() * width, mShowRectF.centerY() * height)
        // Setting the matrix replaces the canvas's current matrix instead of concatenating with
        // it; the save() above and restoreToCount at the end put the earlier matrix back.
        canvas.matrix = mMatrix
        if (mMode == FlowMode.FREEZE || mMode == FlowMode.THAW) {
            // The freeze-colour fill is created at the current view size and kept in mBitmap
            // between frames.
            if (mBitmap == null || mBitmap!!.isRecycled) {
                mBitmap = getBitmap()
            }
            val bitmap = mBitmap
            if (bitmap != null) {
                // A fresh ALPHA_8 mask is built every frame from all committed tracks except
                // fixed, sports and railing, plus the pending freeze or thaw stroke, and it is
                // recycled once drawn.
                val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
                mBitmapCanvas.setBitmap(createBitmap)
                for (track in mRevokeList) {
                    if (track is DrawFixedTrack || track is DrawSportsTrack || track is DrawRailingTrack) {
                        continue
                    }
                    track.draw(mBitmapCanvas)
                }
                if (mMode == FlowMode.FREEZE) {
                    mDrawFreezeBean?.draw(mBitmapCanvas)
                } else {
                    mDrawThawBean?.draw(mBitmapCanvas)
                }
                // The freeze-colour fill is drawn first, and the mask drawn with DST_IN then keeps
                // it only where the mask has alpha; the xfermode is cleared again because mPaint
                // is shared with the preview dot.
                canvas.drawBitmap(bitmap, 0f, 0f, mPaint)
                mPaint.xfermode = mXfermode
                canvas.drawBitmap(createBitmap, 0f, 0f, mPaint)
                mPaint.xfermode = null
                createBitmap.recycle()
            } else {
                for (track in mRevokeList) {
                    if (track is DrawFixedTrack || track is DrawSportsTrack || track is DrawRailingTrack) {
                        continue
                    }
                    track.draw(canvas)
                }
                if (mMode == FlowMode.FREEZE) {
                    mDrawFreezeBean?.draw(canvas)
                } else {
                    mDrawThawBean?.draw(canvas)
                }
            }
        } else {
            // Outside freeze and thaw, every committed track except freeze and thaw is drawn, then
            // the pending track of the current mode on top.
            for (track in mRevokeList) {
                if (track is DrawFreezeTrack || track is DrawThawTrack) {
                    continue
                }
                track.draw(canvas)
            }
            when (mMode) {
                FlowMode.SPORTS -> {
                    mDrawSportsBean?.draw(canvas)
                }
                FlowMode.FIXED -> {
                    mDrawFixedBean?.draw(canvas)
                }
                FlowMode.RAILING -> {
                    mDrawRailingTrack?.draw(canvas)
                }
                else -> {

                }
            }
        }
        canvas.restoreToCount(save)
    }


    /**
     * Fixed-point gestures: in ADD a press creates a point that follows the finger and is
     * committed on release with no distance check, so a tap places a point; in MOVE the first
     * committed point under the press is copied and dragged.
     */
    private fun touchFixed(event: MotionEvent) {
        when (mOperationMode) {
            OperationMode.ADD -> {
                // Runs before the action check, so every event moves the pending point to the
                // current touch position.
                mDrawFixedBean?.mPoint?.set(mMoveX, mMoveY)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val conversion = conversion(PointF(event.x, event.y))
                        mDownX = conversion.x
                        mDownY = conversion.y
                        mDrawFixedBean = DrawFixedTrack().apply { mPoint.set(mMoveX, mMoveY) }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mDrawFixedBean?.let { addDrawFlow(it) }
                        mDrawFixedBean = null
                    }
                }
                invalidate()
            }
            OperationMode.MOVE -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val conversion = conversion(PointF(event.x, event.y))
                        mDownX = conversion.x
                        mDownY = conversion.y
                        // The new point made here is replaced by a copy when an existing point is
                        // hit; the return then leaves touchFixed at once, so this down event skips
                        // invalidate().
                        mDrawFixedBean = DrawFixedTrack().apply { mPoint.set(mMoveX, mMoveY) }
                        mRevokeList.forEach { track ->
                            if (track is DrawFixedTrack) {
                                if (track.isInPoint(mDownX, mDownY)) {
                                    val copy = track.copy()
                                    // Passes the copy's id to the original; revoke() finds the
                                    // original again through cancelMove with that id.
                                    track.setMoveId(copy.mId)
                                    mDrawFixedBean = copy
                                    return
                                }
                            }
                        }
                    }
                    else -> {
                        // Every later event moves the pending point to the finger, and release or
                        // cancel commits it.
                        mDrawFixedBean?.let {
                            it.mPoint?.set(mMoveX, mMoveY)
                            when (event.action) {
                                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                    mDrawFixedBean?.let { addDrawFlow(it) }
                                    mDrawFixedBean = null
                                }
                            }
                            invalidate()
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Sports gestures: ADD records a new stroke, MOVE drags a copy of an existing stroke, and
     * ADJUST selects a stroke on release so its scope can be changed through mScopeFactor.
     */
    private fun touchSports(event: MotionEvent) {
        when (mOperationMode) {
            OperationMode.ADD -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val conversion = conversion(PointF(event.x, event.y))
                        mDownX = conversion.x
                        mDownY = conversion.y
                        mIsValidRange = false
                        // Each new stroke takes the current scope factor, so later changes to
                        // mScopeFactor do not alter strokes already drawn, except through ADJUST.
                        mDrawSportsBean = DrawSportsTrack()
                        mDrawSportsBean?.mRadiusScope = mScopeFactor
                        mDrawSportsBean?.trackToPoint(mDownX, mDownY)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mDrawSportsBean?.trackToPoint(mMoveX, mMoveY)
                        // Either axis suffices; with a 9 px threshold, a move from (100,100) to
                        // (110,102) passes on x alone.
                        if (!mIsValidRange && (abs(mMoveX - mDownX) > mValidRange || abs(mMoveY - mDownY) > mValidRange))
                            mIsValidRange = true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A release before the threshold was passed drops the stroke, so taps add
                        // nothing.
                        if (mIsValidRange)
                            mDrawSportsBean?.let { addDrawFlow(it) }
                        mDrawSportsBean = null
                    }
                }
                invalidate()
            }
            OperationMode.MOVE -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val conversion = conversion(PointF(event.x, event.y))
                        mDownX = conversion.x
                        mDownY = conversion.y
                        mTempDrawSportsTrack = null //当前操作的
                        mDrawSportsBean = null    //被复制并已移动的副本
                        // Searches forward, so when strokes overlap the earliest committed one,
                        // drawn lowest, is picked.
                        for (track in mRevokeList) {
                            if (track is DrawSportsTrack) {
                                if (track.isPointIsInPath(mDownX, mDownY)) {
                                    mIsValidRange = false
                                    val copy = track.copy()
                                    track.setMoveId(copy.mId)
                                    mTempDrawSportsTrack = copy
                                    // Two copies are kept: mTempDrawSportsTrack stays at the press
                                    // position and mDrawSportsBean is the preview that gets moved.
                                    mDrawSportsBean = mTempDrawSportsTrack?.copy()
                                    break
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mDrawSportsBean?.let {
                            if (!mIsValidRange && (abs(mMoveX - mDownX) > mValidRange || abs(mMoveY - mDownY) > mValidRange))
                                mIsValidRange = true

                            // Each frame rebuilds the preview from the press-time copy and shifts
                            // it by the whole offset from the press, so offsets never add up; a
                            // press at (100,100) and a finger at (130,90) give a shift of
                            // (30,-10).
                            mDrawSportsBean = mTempDrawSportsTrack?.copy()
                            mDrawSportsBean?.movePoint(mMoveX - mDownX, mMoveY - mDownY)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mDrawSportsBean?.let {
                            // The committed copy takes the id that setMoveId gave the original, so
                            // revoke() can find the original again through cancelMove.
                            it.mId = mTempDrawSportsTrack?.mId ?: "0"
                            val undoBackup = mUndoList.toList()
                            addDrawFlow(it)

                            // A press that never passed mValidRange is taken back. revoke() pops
                            // the track just added and restores the original's move link, and
                            // mUndoList is then put back as it was before the commit, so a tap
                            // leaves no redo step.
                            if (!mIsValidRange) {
                                revoke()
                                mUndoList.clear()
                                mUndoList.addAll(undoBackup)
                                mRevokeAndUndoLiveData.postValue(0)
                            }
                            mDrawSportsBean = null
                            mTempDrawSportsTrack = null
                        }
                    }
                }
                invalidate()
            }
            // Only release or cancel is handled: the previous selection is cleared and the first
            // stroke containing the release point becomes the adjusted track. Assigning
            // mScopeFactor runs its setter, which resizes the preview dot and writes the same
            // value back onto that track.
            OperationMode.ADJUST -> {
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        val conversion = conversion(PointF(event.x, event.y))
                        mDownX = conversion.x
                        mDownY = conversion.y
                        mTempDrawSportsTrack?.onAdjust(false)
                        mTempDrawSportsTrack = null
                        for (track in mRevokeList) {
                            if (track is DrawSportsTrack) {
                                if (track.isPointIsInPath(mDownX, mDownY)) {
                                    mTempDrawSportsTrack = track
                                    track.onAdjust(true)
                                    mScopeFactor = track.mRadiusScope
                                    break
                                }
                            }
                        }
                        mListener?.onTouchUp()
                    }
                    else -> {
                    }
                }
                invalidate()
            }
            else -> {

            }
        }
    }

    /**
     * Freeze brush: the stroke starts at the press point with a width fixed from mWidthFactor and
     * is committed on release only if it moved past mValidRange.
     */
    private fun touchFreeze(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val conversion = conversion(PointF(event.x, event.y))
                mDownX = conversion.x
                mDownY = conversion.y
                mIsValidRange = false
                mDrawFreezeBean = DrawFreezeTrack()
                mDrawFreezeBean?.startPoint(mDownX, mDownY)
                mDrawFreezeBean?.mStrokeWidth = mWidthFactor * maxWidth
            }
            MotionEvent.ACTION_MOVE -> {
                mDrawFreezeBean?.trackToPoint(mMoveX, mMoveY)
                if (!mIsValidRange && (abs(mMoveX - mDownX) > mValidRange || abs(mMoveY - mDownY) > mValidRange))
                    mIsValidRange = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mIsValidRange)
                    mDrawFreezeBean?.let { addDrawFlow(it) }
                mDrawFreezeBean = null
            }
            else -> {

            }
        }
        invalidate()
    }

    /**
     * Thaw brush, the same flow as touchFreeze but producing a DrawThawTrack, which onDraw renders
     * in THAW mode.
     */
    private fun touchThaw(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val conversion = conversion(PointF(event.x, event.y))
                mDownX = conversion.x
                mDownY = conversion.y
                mIsValidRange = false
                mDrawThawBean = DrawThawTrack()
                mDrawThawBean?.startPoint(mDownX, mDownY)
                mDrawThawBean?.mStrokeWidth = mWidthFactor * maxWidth
            }
            MotionEvent.ACTION_MOVE -> {
                mDrawThawBean?.trackToPoint(mMoveX, mMoveY)
                if (!mIsValidRange && (abs(mMoveX - mDownX) > mValidRange || abs(mMoveY - mDownY) > mValidRange))
                    mIsValidRange = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mIsValidRange)
                    mDrawThawBean?.let { addDrawFlow(it) }
                mDrawThawBean = null
            }
            else -> {

            }
        }
        invalidate()
    }

    /**
     * Creates a view-sized ARGB bitmap filled with the freeze colour; onDraw caches it in mBitmap.
     */
    private fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val mCanvas = Canvas()
        mCanvas.setBitmap(bitmap)
        mCanvas.drawColor(mFreezeColor)
        return bitmap
    }

    /**
     * Exports the committed tracks for the draft: it needs a laid-out view, since a zero width or
     * height makes Bitmap.createBitmap throw. For a 1920×1080 view, the landscape branch gives a
     * 640×360 mask and a scaleScope of 640/1920 ≈ 0.333, which maps view pixels to mask pixels.
     */
    fun startTrack(draft: ProjectDraft) {
        val filterLiquifyInfo = draft.filterLiquifyInfo
        val ratio: Float = this.width * 1.0f / this.height
        val width: Int
        val height: Int
        if (this.width > this.height) {
            width = maxBitmapValue
            height = (maxBitmapValue / ratio).toInt()
        } else {
            height = maxBitmapValue
            width = (maxBitmapValue * ratio).toInt()
        }
        val scaleScope = width * 1.0f / this.width
        filterLiquifyInfo.init(width, height)
        // The random id in the file name gives each export a new path, so the old mask can be
        // deleted only after the new one is saved.
        val liquifyMaskPath = FlowPathUtils.getLiquifyMaskPath("mask_${draft.draft.id}_${CommonUtils.getRandomId()}.png")

        val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The mask starts black; tracks other than fixed and railing draw their mask inside a
        // separate layer, which is composited onto the black base when restored.
        canvas.drawColor(Color.BLACK)
        val mask = canvas.saveLayer(0f, 0f, this.width.toFloat(), this.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        val fixedList = mutableListOf<DrawFixedTrack>()
        mRevokeList.forEach {
            if (it is DrawFixedTrack) {
                fixedList.add(it)
            } else if (it is DrawRailingTrack) {
                val railing = it.getRailing(scaleScope)
                if (railing != null) {
                    filterLiquifyInfo.liquify?.appendRailing(railing)
                }
            } else {
                it.drawMask(canvas)
            }
            // Runs for every track, fixed and railing included, whenever liquify is present,
            // handing each track the same scale.
            filterLiquifyInfo.liquify?.let { liquify ->
                it.startTrack(liquify, scaleScope)
            }
        }
        canvas.restoreToCount(mask)
        // Fixed tracks are drawn only after the layer is restored, so they land on top of
        // everything drawn inside it.
        fixedList.forEach {
            it.drawMask(canvas)
        }

        // The view-sized bitmap is scaled to the mask size before saving, and both bitmaps are
        // recycled afterwards.
        val newBitmap = FlowUtils.scaleBitmap(bitmap, width, height)
        BitmapUtils.saveBitmapToFile(newBitmap, true, 90, liquifyMaskPath)
        newBitmap.recycle()
        bitmap.recycle()
        // The previous mask file is deleted only after the new one has been written, and then the
        // path is switched to it.
        filterLiquifyInfo.liquify?.maskImagePath?.let { FileUtils.deleteAll(it) }
        filterLiquifyInfo.liquify?.maskImagePath = liquifyMaskPath
    }

    /**
     * Every commit goes through here: the redo list is cleared, the track is appended, and
     * observers get code 3.
     */
    private fun addDrawFlow(bean: DrawTrack) {
        mUndoList.clear()
        mRevokeList.add(bean)
        mRevokeAndUndoLiveData.postValue(3)
    }

    /**
     * Redo. While a railing is being built it re-adds the newest removed point; otherwise it takes
     * the newest mUndoList entry of the current mode's group, restores its erase or move links,
     * and appends it back to mRevokeList.
     */
    fun undo() {
        if (mRailingTrack) {
            if (mDrawRailingTrack != null && mUndoRailingList.size > 0) {
                mDrawRailingTrack?.let { drawRailingTrack ->
                    val last = mUndoRailingList.removeAt(mUndoRailingList.size - 1)
                    drawRailingTrack.trackToPoint(last.x, last.y)
                    postInvalidate()
                }
            }
            mRevokeAndUndoLiveData.postValue(0)
        } else {
            if (mUndoList.size > 0) {
                var drawTrack: DrawTrack? = null
                // Sports, fixed, erase and railing form one group and freeze and thaw another,
                // each with its own history in the shared list; with mUndoList [freeze1, sports1]
                // in FREEZE mode, freeze1 is restored and sports1 stays.
                for (i in mUndoList.size - 1 downTo 0) {
                    val item = mUndoList[i]
                    when (mMode) {
                        FlowMode.SPORTS, FlowMode.FIXED, FlowMode.ERASE, FlowMode.DEFAULT, FlowMode.RAILING -> {
                            if (item is DrawSportsTrack || item is DrawFixedTrack || item is DrawEraseTrack || item is DrawRailingTrack) {
                                drawTrack = mUndoList.removeAt(i)
                                break
                            }
                        }
                        FlowMode.FREEZE, FlowMode.THAW -> {
                            if (item is DrawFreezeTrack || item is DrawThawTrack) {
                                drawTrack = mUndoList.removeAt(i)
                                break
                            }
                        }
                    }
                }

                drawTrack?.let { track ->
                    if (track is DrawEraseTrack) {
                        // Reapplies the erase: each track whose id was recorded gets the erase
                        // mark again through recoverErase with this erase track's id.
                        val eraseIdList = track.eraseIdList
                        if (eraseIdList.size > 0) {
                            if (mRevokeList.size > 0) {
                                eraseIdList.forEach { id ->
                                    mRevokeList.forEach {
                                        when (it) {
                                            is DrawFixedTrack -> {
                                                it.recoverErase(id, track.mId)
                                            }
                                            is DrawSportsTrack -> {
                                                it.recoverErase(id, track.mId)
                                            }
                                            is DrawRailingTrack -> {
                                                it.recoverErase(id, track.mId)

                                            }
                                            else -> {

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (track is DrawSportsTrack) {
                        // A moved copy carries the original's move id that revoke() stored;
                        // recoverMoveId relinks the original, and once it is found the copy's tag
                        // is cleared so the link is not restored twice.
                        val moveId = track.getMoveId()
                        if (moveId != null) {
                            if (mRevokeList.size > 0) {
                                val find = mRevokeList.find {
                                    (it is DrawSportsTrack) && it.recoverMoveId(moveId, track.mId)
                                }
                                find?.let { track.setMoveId(null) }
                            }
                        }
                    } else if (track is DrawFixedTrack) {
                        val moveId = track.getMoveId()
                        if (moveId != null) {
                            if (mRevokeList.size > 0) {
                                val find = mRevokeList.find {
                                    (it is DrawFixedTrack) && it.recoverMoveId(moveId, track.mId)
                                }
                                find?.let { track.setMoveId(null) }
                            }
                        }
                    } else if (track is DrawRailingTrack) {
                        val moveId = track.getMoveId()
                        if (moveId != null) {
                            if (mRevokeList.size > 0) {
                                val find = mRevokeList.find {
                                    (it is DrawRailingTrack) && it.recoverMoveId(moveId, track.mId)
                                }
                                find?.let { track.setMoveId(null) }
                            }
                        }
                    }
                    mRevokeList.add(track)
                    postInvalidate()
                }
            }
            // Posts 2 even when nothing matched, so observers still refresh.
            mRevokeAndUndoLiveData.postValue(2)
        }
    }

    /**
     * Undo step, in the reverse direction of undo(). While a railing is being built it removes the
     * last point into mUndoRailingList; otherwise it removes the newest mRevokeList entry of the
     * current mode's group and pushes it onto mUndoList.
     */
    fun revoke() {
        if (mRailingTrack) {
            if (mDrawRailingTrack != null) {
                mDrawRailingTrack?.let { drawRailingTrack ->
                    val point = drawRailingTrack.removeTrack()
                    if (point != null) {
                        mUndoRailingList.add(point)
                        postInvalidate()
                    }
                }
            }
            mRevokeAndUndoLiveData.postValue(0)
        } else {
            if (mRevokeList.size > 0) {
                var drawTrack: DrawTrack? = null
                for (i in mRevokeList.size - 1 downTo 0) {
                    val item = mRevokeList[i]
                    when (mMode) {
                        FlowMode.SPORTS, FlowMode.FIXED, FlowMode.ERASE, FlowMode.DEFAULT, FlowMode.RAILING -> {
                            if (item is DrawSportsTrack || item is DrawFixedTrack || item is DrawEraseTrack || item is DrawRailingTrack) {
                                drawTrack = mRevokeList.removeAt(i)
                                break
                            }
                        }
                        FlowMode.FREEZE, FlowMode.THAW -> {
                            if (item is DrawFreezeTrack || item is DrawThawTrack) {
                                drawTrack = mRevokeList.removeAt(i)
                                break
                            }
                        }
                    }
                }

                drawTrack?.let { track ->
                    if (track is DrawEraseTrack) {
                        if (mRevokeList.size > 0) {
                            mRevokeList.forEach {
                                when (it) {
                                    is DrawFixedTrack -> {
                                        it.cancelErase(track.mId)
                                    }
                                    is DrawSportsTrack -> {
                                        it.cancelErase(track.mId)
                                    }
                                    is DrawRailingTrack -> {
                                        it.cancelErase(track.mId)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    } else if (track is DrawSportsTrack) {
                        // For a moved copy, the first track of the same type whose cancelMove(copy
                        // id) returns non-null is the original; the returned id is stored on the
                        // copy so undo() can relink it.
                        if (mRevokeList.size > 0) {
                            for (item in mRevokeList) {
                                if (item is DrawSportsTrack) {
                                    val cancelMove = item.cancelMove(track.mId)
                                    if (cancelMove != null) {
                                        track.setMoveId(cancelMove)
                                        break
                                    }
                                }
                            }
                        }
                    } else if (track is DrawFixedTrack) {
                        if (mRevokeList.size > 0) {
                            for (item in mRevokeList) {
                                if (item is DrawFixedTrack) {
                                    val cancelMove = item.cancelMove(track.mId)
                                    if (cancelMove != null) {
                                        track.setMoveId(cancelMove)
                                        break
                                    }
                                }
                            }
                        }
                    } else if (track is DrawRailingTrack) {
                        if (mRevokeList.size > 0) {
                            for (item in mRevokeList) {
                                if (item is DrawRailingTrack) {
                                    val cancelMove = item.cancelMove(track.mId)
                                    if (cancelMove != null) {
                                        track.setMoveId(cancelMove)
                                        break
                                    }
                                }
                            }
                        }
                    }
                    track.let {
                        mUndoList.add(it)
                        postInvalidate()
                    }
                }
            }
            mRevokeAndUndoLiveData.postValue(1)
        }
    }

    /**
     * Erases all fixed, sports and railing tracks as a single undo step; the erase track is
     * committed even if nothing was marked, so this always clears the redo list and posts 3.
     */
    fun onEmpty() {
        val track = DrawEraseTrack()
        mRevokeList.forEach {
            when (it) {
                is DrawFixedTrack -> {
                    if (it.setErase(track.mId, 0f, 0f, true)) {
                        track.addEraseId(it.mId)
                    }
                }
                is DrawSportsTrack -> {
                    if (it.setErase(track.mId, 0f, 0f, true)) {
                        track.addEraseId(it.mId)
                    }
                }
                is DrawRailingTrack -> {
                    if (it.setErase(track.mId, 0f, 0f, true)) {
                        track.addEraseId(it.mId)
                    }
                }
            }
        }

        addDrawFlow(track)
        invalidate()
    }

    /**
     * Erase stroke: the press creates an erase track, and the press and each move mark every
     * fixed, sports or railing track that setErase reports hit at the current point, recording
     * their ids.
     */
    private fun touchRough(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val conversion = conversion(PointF(event.x, event.y))
            mDownX = conversion.x
            mDownY = conversion.y
            mIsValidRange = false
            mDrawEraseBean = DrawEraseTrack()
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {

            }
            // Commits only if at least one track was marked during the stroke; otherwise the erase
            // track is dropped.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mIsValidRange)
                    mDrawEraseBean?.let { addDrawFlow(it) }
                mDrawEraseBean = null
                invalidate()
                return
            }
            else -> {
                // Any other action, such as a second pointer, only redraws and skips the hit test
                // below.
                invalidate()
                return
            }
        }
        mRevokeList.forEach {
            if (it is DrawFixedTrack) {
                if (it.setErase(mDrawEraseBean?.mId, mMoveX, mMoveY)) {
                    mDrawEraseBean?.addEraseId(it.mId)
                    if (!mIsValidRange)
                        mIsValidRange = true
                }
            } else if (it is DrawSportsTrack) {
                if (it.setErase(mDrawEraseBean?.mId, mMoveX, mMoveY)) {
                    mDrawEraseBean?.addEraseId(it.mId)
                    if (!mIsValidRange)
                        mIsValidRange = true
                }
            } else if (it is DrawRailingTrack) {
                if (it.setErase(mDrawEraseBean?.mId, mMoveX, mMoveY)) {
                    mDrawEraseBean?.addEraseId(it.mId)
                    if (!mIsValidRange)
                        mIsValidRange = true
                }
            }
        }
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mIsEditable)
            return false
        val conversion = conversion(PointF(event.x, event.y))
        mMoveX = conversion.x
        mMoveY = conversion.y
        when (mMode) {
            FlowMode.SPORTS -> {
                touchSports(event)
            }
            FlowMode.FIXED -> {
                touchFixed(event)
            }
            FlowMode.FREEZE -> {
                touchFreeze(event)
            }
            FlowMode.THAW -> {
                touchThaw(event)
            }
            FlowMode.RAILING -> {
                touchRailing(event)
            }
            FlowMode.ERASE -> {
                touchRough(event)
            }
            FlowMode.DEFAULT -> {
            }
        }
        if (FlowMode.FREEZE == mMode || FlowMode.THAW == mMode ||
                (FlowMode.RAILING == mMode && mOperationMode == OperationMode.ADJUST)) {
            mListener?.let { listener ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        listener.onTouchDown(mMoveX / width, mMoveY / height)
                    }
                    else -> {
                        when (event.action) {
                            MotionEvent.ACTION_MOVE -> {
                                listener.onTouchMove(mMoveX / width, mMoveY / height)
                                // This leaves only the let block; the method still returns true
                                // below.
                                return@let
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                listener.onTouchUp()
                            }
                        }
                    }
                }
                return true
            }
        }

        return true
    }

    /**
     * Inverse of the onDraw matrix: it scales by 1/rect size around the rect's centre and then
     * shifts that centre back to the view's centre. With rect (0.25,0.25,0.75,0.75) on 1000×1000,
     * a touch at (250,250) maps to (0,0). The PointF passed in is overwritten and returned.
     */
    private fun conversion(point: PointF): PointF {
        mTouchMatrix.reset()
        mTouchMatrix.postScale(1f / mShowRectF.width(), 1f / mShowRectF.height(), mShowRectF.centerX() * width, mShowRectF.centerY() * height)
        mTouchMatrix.postTranslate(width / 2f - mShowRectF.centerX() * width, height / 2f - mShowRectF.centerY() * height)
        val floatArrayOf = floatArrayOf(point.x, point.y)
        mTouchMatrix.mapPoints(floatArrayOf)
        point.set(floatArrayOf[0], floatArrayOf[1])
        return point
    }

    /**
     * Reused by conversion() for every touch instead of allocating a new Matrix each time.
     */
    private val mTouchMatrix = Matrix()


    /**
     * onTouchDown and onTouchMove receive fractions of the view size; onTouchUp is also called
     * after a sports ADJUST selection.
     */
    interface FlowTouchListener {
        fun onTouchDown(x: Float, y: Float)
        fun onTouchMove(x: Float, y: Float)
        fun onTouchUp()
    }

    /**
     * setModel makes the view non-editable only for DEFAULT; every other value selects one touch
     * handler in onTouchEvent.
     */
    enum class FlowMode {
        DEFAULT //不可编辑
        , SPORTS //运动
        , FIXED  //固定
        , ERASE //粗笔
        , FREEZE //冻结
        , THAW   //解冻
        , RAILING //轨道
    }

    /**
     * Kept as set only for SPORTS and RAILING; setOperationMode forces ADD for the other modes.
     */
    enum class OperationMode {
        ADD //添加
        , MOVE    //移动
        , ADJUST   //调整
    }


    /**
     * Railing gestures: ADD builds a polyline one point per release, MOVE drags a copy of a whole
     * railing like sports MOVE, and ADJUST drags a single control point of a copy.
     */
    private fun touchRailing(event: MotionEvent) {
        val action = event.action
        when (mOperationMode) {
            OperationMode.ADD -> {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        val conversion = conversion(PointF(event.x, event.y))
                        mDownX = conversion.x
                        mDownY = conversion.y
                        // The first press turns building mode on and creates the polyline; later
                        // presses while building add nothing, since points are appended only on
                        // release.
                        if (!mRailingTrack) {
                            railingTrack()
                        }
                        if (mDrawRailingTrack == null && mRailingTrack) {
                            mDrawRailingTrack = DrawRailingTrack()
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mDrawRailingTrack?.let {
                            it.trackToPoint(mMoveX, mMoveY)
                            // A new point invalidates the redo points kept by revoke().
                            mUndoRailingList.clear()
                            mRevokeAndUndoLiveData.postValue(0)
                        }
                    }
                }
                invalidate()
            }
            OperationMode.MOVE -> {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        val conversion = conversion(PointF(event.x, event.y))
                        mDownX = conversion.x
                        mDownY = conversion.y

                        mDrawRailingTrack = null //当前操作的
                        mTempDrawRailingTrack = null
                        for (track in mRevokeList) {
                            if (track is DrawRailingTrack) {
                                if (track.isPointIsInPath(mDownX, mDownY)) {
                                    mIsValidRange = false
                                    val copy = track.copy()
                                    track.setMoveId(copy.mId)
                                    mTempDrawRailingTrack = copy
                                    mDrawRailingTrack = mTempDrawRailingTrack?.copy()
                                    break
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mDrawRailingTrack?.let {
                            if (!mIsValidRange && (abs(mMoveX - mDownX) > mValidRange || abs(mMoveY - mDownY) > mValidRange))
                                mIsValidRange = true
                            // The copy is rebuilt from the press-time base each frame and shifted
                            // by the whole offset since the press, as in sports MOVE.
                            mDrawRailingTrack = mTempDrawRailingTrack?.copy()
                            mDrawRailingTrack?.movePoint(mMoveX - mDownX, mMoveY - mDownY)
                        }

                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mDrawRailingTrack?.let {
                            it.mId = mTempDrawRailingTrack?.mId ?: "0"
                            val undoBackup = mUndoList.toList()
                            addDrawFlow(it)

                            // As in sports MOVE, a press that never passed mValidRange is
                            // committed and then revoked, with the redo list restored from
                            // undoBackup.
                            if (!mIsValidRange) {
                                revoke()
                                mUndoList.clear()
                                mUndoList.addAll(undoBackup)
                                mRevokeAndUndoLiveData.postValue(0)
                            }

                            mDrawRailingTrack = null
                            mTempDrawRailingTrack = null
                        }
                    }
                }
                invalidate()
            }
            OperationMode.ADJUST -> {
                if (action == MotionEvent.ACTION_DOWN) {
                    val conversion = conversion(PointF(event.x, event.y))
                    mDownX = conversion.x
                    mDownY = conversion.y
                    mDrawRailingTrack = null //当前操作的
                    mTempDrawRailingTrack = null
                    mTempDrawRailingTrackIndex = -1
                    mIsValidRange = false
                    // Each railing's isInPoint result overwrites the index, so it ends as -1 if no
                    // track has a control point at the press; the first hit copies that railing
                    // and returns.
                    for (track in mRevokeList) {
                        if (track is DrawRailingTrack) {
                            val index = track.isInPoint(mDownX, mDownY)
                            mTempDrawRailingTrackIndex = index
                            if (index > -1) {
                                val copy = track.copy()
                                track.setMoveId(copy.mId)
                                mTempDrawRailingTrack = copy
                                mDrawRailingTrack = mTempDrawRailingTrack?.copy()
                                return
                            }
                        }
                    }
                    return
                }
                mDrawRailingTrack?.let {
                    when (action) {
                        MotionEvent.ACTION_MOVE -> {
                            if (!mIsValidRange && (abs(mMoveX - mDownX) > mValidRange || abs(mMoveY - mDownY) > mValidRange))
                                mIsValidRange = true
                            mDrawRailingTrack = mTempDrawRailingTrack?.copy()
                            // Unlike MOVE, the point at the stored index goes to the finger's
                            // absolute position rather than being shifted by an offset.
                            mDrawRailingTrack?.movePoint(mMoveX, mMoveY, mTempDrawRailingTrackIndex)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            it.mId = mTempDrawRailingTrack?.mId ?: "0"
                            val undoBackup = mUndoList.toList()
                            addDrawFlow(it)
                            if (!mIsValidRange) {
                                revoke()
                                mUndoList.clear()
                                mUndoList.addAll(undoBackup)
                                mRevokeAndUndoLiveData.postValue(0)
                            }

                            mDrawRailingTrack = null
                            mTempDrawRailingTrack = null
                        }
                    }
                    invalidate()
                }
            }
        }
    }

    /**
     * Toggles point-building mode; turning it off goes through endRailingTrack, which may commit
     * the polyline.
     */
    fun railingTrack() {
        mRailingTrack = if (mRailingTrack) {
            endRailingTrack()
            false
        } else {
            true
        }
        if (mMode == FlowMode.RAILING)
            mAnchorLiveData.postValue(mRailingTrack)
    }

    /**
     * Commits the polyline only if it has more than one point; either way the in-progress polyline
     * and its redo points are dropped.
     */
    private fun endRailingTrack() {
        if (mRailingTrack) {
            if (mDrawRailingTrack != null && mDrawRailingTrack!!.size() > 1) {
                mDrawRailingTrack?.let { addDrawFlow(it) }
            }
        }
        postInvalidate()
        mDrawRailingTrack = null
        mUndoRailingList.clear()
    }

    /**
     * Closes point-building only if it is active, which makes it safe to call on every mode or
     * operation change.
     */
    fun endRailing() {
        if (mRailingTrack) {
            railingTrack()
        }
    }

    /**
     * Converts each committed track relative to the view size; tracks for which getTrackInfo
     * returns null are skipped.
     */
    fun getTrackList(): MutableList<TrackInfo> {
        val list = mutableListOf<TrackInfo>()
        mRevokeList.forEach {
            val trackInfo = it.getTrackInfo(width.toFloat(), height.toFloat()) ?: return@forEach
            list.add(trackInfo)
        }
        return list
    }

    /**
     * Replaces the committed tracks with those rebuilt from the list at the current view size, so
     * it needs a laid-out view; entries whose conversion returns null are skipped.
     */
    fun initData(list: MutableList<TrackInfo>) {
        mRevokeList.clear()
        list.forEach {
            val drawTrack = it.getDrawTrack(width.toFloat(), height.toFloat()) ?: return@forEach
            mRevokeList.add(drawTrack)
        }
        invalidate()
    }

    /**
     * True when revoke() has something to remove: in building mode any polyline point, otherwise
     * any committed track of the current mode's group.
     */
    fun isRevoke(): Boolean {
        if (mRailingTrack) {
            return (mDrawRailingTrack?.size() ?: 0) > 0
        }
        for (track in mRevokeList) {
            when (mMode) {
                FlowMode.SPORTS, FlowMode.FIXED, FlowMode.ERASE, FlowMode.DEFAULT, FlowMode.RAILING -> {
                    if (track is DrawSportsTrack || track is DrawFixedTrack || track is DrawEraseTrack || track is DrawRailingTrack) {
                        return true
                    }
                }
                FlowMode.FREEZE, FlowMode.THAW -> {
                    if (track is DrawFreezeTrack || track is DrawThawTrack) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * True when undo() has something to restore: in building mode any removed point, otherwise any
     * mUndoList entry of the current mode's group.
     */
    fun isUndo(): Boolean {
        if (mRailingTrack) {
            return mUndoRailingList.size > 0
        }
        for (track in mUndoList) {
            when (mMode) {
                FlowMode.SPORTS, FlowMode.FIXED, FlowMode.ERASE, FlowMode.DEFAULT, FlowMode.RAILING -> {
                    if (track is DrawSportsTrack || track is DrawFixedTrack || track is DrawEraseTrack || track is DrawRailingTrack) {
                        return true
                    }
                }
                FlowMode.FREEZE, FlowMode.THAW -> {
                    if (track is DrawFreezeTrack || track is DrawThawTrack) {
                        return true
                    }
                }
            }
        }
        return false
    }

}
