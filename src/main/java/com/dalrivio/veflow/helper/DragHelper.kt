/*
 * Drives on-screen editing of one selected overlay (subtitle, subtitle template, sticker, mosaic
 * or collage) in a video preview. A single shared DragView gets its box from the item's normalized
 * rect, scaled by ValueManager's preview size in progress(). dragBorder snaps a dragged rect to
 * the preview centre lines, shows guide lines and vibrates on entry. For subtitles, a global
 * layout listener detects the soft keyboard and places a text panel above it; typed text flows
 * into the caption object, and a caption broadcast receiver re-runs progress() when a label's size
 * changes. Expected order: init, an initX call, selectedX, then startSubtitle or
 * startSubtitleTemplate, and release at the end.
 */
package com.dalrivio.veflow.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.InputUtls
import com.alvaza.models.internal.LabelStatusUpdatedIntent
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.data.MosaicInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.AreaInfo
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.SubtitleTextAdapter
import com.dalrivio.veflow.widget.DragBorderLineView
import com.dalrivio.veflow.widget.DragView

/**
 * All fields are process-wide state shared by every caller. init supplies the activity and panel
 * views, and an initX call supplies the DragView. release clears the selections and the DragView
 * but leaves the activity and panel views in place.
 */
@SuppressLint("StaticFieldLeak")
object DragHelper {
    internal var etInput: EditText? = null
    private var llWordEdit: View? = null
    private var activity: Activity? = null
    internal var rvText: RecyclerView? = null
    internal var subtitleTextAdapter: SubtitleTextAdapter? = null
    /**
     * Backing list for subtitleTextAdapter, refilled with a template's part texts each time the
     * keyboard panel opens.
     */
    private val textList = ArrayList<String>()

    private var dragView: DragView? = null
    private var dragBorderView: DragBorderLineView? = null
    /**
     * Distance, in pixels, within which the DragView centre counts as lying on a preview centre
     * line.
     */
    private val TOLERANCE_PIXEL = CoreUtils.dpToPixel(5.0f)

    /**
     * Snap window in milliseconds, measured from horTime or verTime; see dragBorder for how the
     * window restarts.
     */
    private val TOLERANCE_TIME = 1300
    var verTime = 0L
    var horTime = 0L
    var drawHor = false
    var drawVer = false

    /**
     * The activity's content view, used to measure the visible window frame and to host the
     * keyboard layout listener.
     */
    private var treeView: View? = null

    private var currentSubtitle: SubtitleInfo? = null
    private var currentSubtitleTemplate: SubtitleExtInfo? = null
    private var currentSticker: StickerInfo? = null
    private var currentMosaic: MosaicInfo? = null
    private var currentCollage: CollageInfo? = null

    private var receiver: CaptionBroadcastReceiver? = null

    /**
     * Set to false around programmatic setText calls so the TextWatcher neither writes that text
     * back into the caption nor resizes the field.
     */
    private var isChangedByInputManager = true
    /**
     * Height of a one-line input field; setInputHeight also uses it as the gap between the panel
     * and the keyboard top.
     */
    private val inputHeight = CommonUtils.dip2px(30f)
    /**
     * True while the keyboard is treated as hidden; the first layout pass that sees the keyboard
     * flips it and opens the panel once.
     */
    private var mIsHide: Boolean = true

    /**
     * When a subtitle or a template is selected, any existing receiver is unregistered and
     * replaced by a new, unregistered one. Otherwise the current receiver is returned, which may
     * be null.
     */
    fun getReceiver(): BroadcastReceiver? {
        if (currentSubtitle != null) {
            if (receiver != null) {
                unRegisteredCaption()
            }
            receiver = CaptionBroadcastReceiver()
        }
        if (currentSubtitleTemplate != null) {
            if (receiver != null) {
                unRegisteredCaption()
            }
            receiver = CaptionBroadcastReceiver()
        }
        return receiver
    }

    /**
     * Wires the input panel. The clear button empties the field, and the TextWatcher then falls
     * back to the hint. The hide button runs saveSubtitle for both subtitles and templates.
     */
    fun init(activity: Activity, rootView: View) {
        this.activity = activity
        this.treeView = activity.findViewById(android.R.id.content)

        rootView.findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            etInput?.setText("")
        }
        rootView.findViewById<ImageView>(R.id.btnHide).setOnClickListener {
            saveSubtitle()
        }
        llWordEdit = rootView.findViewById(R.id.llInput)
        etInput = rootView.findViewById(R.id.editInput)
        etInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (isChangedByInputManager) {
                    setInputHeight()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Pushes user typing into whichever caption is selected. An empty field writes the
            // hint text, so the caption shows the hint rather than nothing.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (isChangedByInputManager) {
                    var content = s.toString()
                    if (TextUtils.isEmpty(content)) {
                        content = etInput?.hint.toString()
                    }
                    currentSubtitle?.let {
                        it.captionExtObject.setText(content)
                        it.markName = content
                        it.captionExtObject.refreshMeasuring()
                    }
                    currentSubtitleTemplate?.let {
                        it.captionExtObject.setText(content)
                        it.markName = content
                        it.captionExtObject.refreshMeasuring()
                        // The list entry is renamed only while the parts list is shown, keeping it
                        // in step with the field.
                        if (rvText?.isVisible == true) {
                            subtitleTextAdapter?.modifyName(content)
                        }
                    }
                }
            }
        })
        subtitleTextAdapter = SubtitleTextAdapter(textList)
        rvText = rootView.findViewById(R.id.recycler)
        rvText?.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = subtitleTextAdapter
        }
        // Tapping a template part makes it the active part: the caption index, list highlight and
        // DragView otherIndex are set, and the part's text is loaded with the watcher muted so
        // loading does not overwrite it. The cursor goes to the end and the hint falls back to the
        // default string resource.
        subtitleTextAdapter?.setOnItemClickListener { _, _, position ->
            currentSubtitleTemplate?.let {
                it.captionExtObject.setIndex(position)
                subtitleTextAdapter?.setCheckLast(position)
                dragView?.otherIndex = position
                isChangedByInputManager = false
                val text = it.captionExtObject.getText()
                etInput?.setText(text)
                if (!TextUtils.isEmpty(text))
                    etInput?.setSelection(text.length)
                isChangedByInputManager = true
                val hint = it.captionExtObject.getCaptionItem().getHintContent()
                    ?: activity.getString(R.string.flow_subtitle_hint)
                etInput?.hint = hint
            }
        }

        dragBorderView = rootView.findViewById(R.id.dragBorderView)
    }

    /**
     * Each of the five initX methods only stores the DragView; they are interchangeable, and the
     * last call wins.
     */
    fun initSubtitle(view: DragView) {
        dragView = view
    }

    fun initSubtitleTemplate(view: DragView) {
        dragView = view
    }

    fun initSticker(view: DragView) {
        dragView = view
    }

    fun initMosaic(view: DragView) {
        dragView = view
    }

    fun initCollage(view: DragView) {
        dragView = view
    }

    /**
     * Returns 0 when the input panel was open and has been closed, so the back press is consumed,
     * and -1 otherwise.
     */
    fun onBackPressed(): Int {
        return if (llWordEdit?.isVisible == true) {
            if (currentSubtitleTemplate != null)
                saveSubtitleTemplate()
            else
                saveSubtitle()
            0
        } else -1
    }

    /**
     * Switches a template to part index. While the parts list is visible, the list, field and
     * DragView highlight follow the new part with the watcher muted. Otherwise otherIndex is set
     * to -1 and no part is highlighted.
     */
    fun onClickOther(index: Int) {
        currentSubtitleTemplate?.let {
            it.captionExtObject.setIndex(index)
            val hint = it.captionExtObject.getCaptionItem().getHintContent()
                ?: activity?.getString(R.string.flow_subtitle_hint)
            etInput?.hint = hint
            if (rvText?.isVisible == true) {
                subtitleTextAdapter?.setCheckLast(index)
                isChangedByInputManager = false
                val text = it.captionExtObject.getText()
                etInput?.setText(text)
                if (!TextUtils.isEmpty(text))
                    etInput?.setSelection(text.length)
                isChangedByInputManager = true
                dragView?.otherIndex = index
            } else
                dragView?.otherIndex = -1
        }
    }

    /**
     * Clearing both flags makes the next entry into a centre zone vibrate again.
     */
    fun closeDragBorder() {
        drawHor = false
        drawVer = false
        dragBorderView?.drawHorLine(false)
        dragBorderView?.drawVerLine(false)
    }

    /**
     * rectF is in normalized preview coordinates (0..1) and is changed in place and returned. The
     * DragView centre is compared in pixels against previewWidth and previewHeight. While the
     * centre stays within TOLERANCE_PIXEL of a centre line, every call snaps until TOLERANCE_TIME
     * has passed since the timestamp was last set. That call skips the snap and restamps, so
     * snapping resumes on the following call.
     */
    fun dragBorder(rectF: RectF): RectF {
        //画辅助线
        if (dragBorderView != null && dragView != null) {
            val width = ValueManager.previewWidth
            val height = ValueManager.previewHeight
            val renderRectF = dragView!!.getCenter()

            //水平辅助线
            val horPixel = Math.abs(renderRectF.x - width / 2.0f)
            // This local shadows the field this.drawHor, which keeps the previous call's state for
            // the vibration check.
            val drawHor = horPixel < TOLERANCE_PIXEL
            if (drawHor && System.currentTimeMillis() - horTime < TOLERANCE_TIME) {
                // Centres the rect horizontally and keeps its width. Example: width 0.4 gives left
                // 0.3 and right 0.7; with a 1080 px preview the DragView gets 324..756 px.
                val validW = 1.0f - rectF.width()
                rectF.set(
                    validW / 2.0f,
                    rectF.top,
                    (1.0f + rectF.width()) / 2.0f,
                    rectF.bottom
                )
                dragView!!.setMoveShowRect(
                    rectF.left * width,
                    rectF.top * height,
                    rectF.right * width,
                    rectF.bottom * height
                )
            } else
                horTime = System.currentTimeMillis()
            dragBorderView?.drawHorLine(drawHor)

            //垂直辅助线
            val verPixel = Math.abs(renderRectF.y - height / 2.0f)
            val drawVerTemp = verPixel < TOLERANCE_PIXEL

            if (drawVerTemp
                && System.currentTimeMillis() - verTime < TOLERANCE_TIME
            ) {
                // Centres vertically and keeps the height. Example: height 0.25 gives top 0.375
                // and bottom 0.625, which is 720..1200 px on a 1920 px preview.
                val validH = 1.0f - rectF.height()
                rectF.set(
                    rectF.left,
                    validH / 2.0f,
                    rectF.right,
                    (1.0f + rectF.height()) / 2.0f
                )
                dragView!!.setMoveShowRect(
                    rectF.left * width,
                    rectF.top * height,
                    rectF.right * width,
                    rectF.bottom * height
                )
            } else
                verTime = System.currentTimeMillis()
            dragBorderView?.drawVerLine(drawVerTemp)

            // 震动提示
            if ((drawHor && !this.drawHor) || (drawVerTemp && !drawVer))
                vibration()
            this.drawHor = drawHor
            this.drawVer = drawVerTemp
        }
        return rectF
    }

    fun refreshFrame() {
        progress()
    }

    /**
     * Passing null clears only this selection; other selections stay set and progress() still
     * applies them. The flags allow rotate, delete and edit, forbid align, and keep rotation angle
     * free without a fixed aspect ratio.
     */
    fun selectedSubtitle(info: SubtitleInfo?) {
        currentSubtitle = info
        info?.let {
            dragView?.apply {
                ctrRotation = true
                ctrDelete = true
                ctrAlign = false
                ctrEdit = true
                control = false
                enabledAngle = true
                enabledProportion = false
            }
            progress()
            registeredCaption()
        }
    }

    fun selectedSubtitleTemplate(info: SubtitleExtInfo?) {
        currentSubtitleTemplate = info
        info?.let {
            dragView?.apply {
                ctrRotation = true
                ctrDelete = true
                ctrAlign = false
                ctrEdit = true
                control = false
                enabledAngle = true
                enabledProportion = false
            }
            progress()
            registeredCaption()
        }
    }

    fun selectedSticker(info: StickerInfo?) {
        currentSticker = info
        info?.let {
            dragView?.apply {
                ctrRotation = true
                ctrDelete = true
                ctrAlign = false
                ctrEdit = true
                control = false
                enabledAngle = true
                enabledProportion = false
            }
            progress()
        }
    }

    /**
     * A mosaic gets rotate only, no delete or edit, no free angle, and a fixed proportion.
     */
    fun selectedMosaic(info: MosaicInfo?) {
        currentMosaic = info
        info?.let {
            dragView?.apply {
                ctrRotation = true
                ctrDelete = false
                ctrAlign = false
                ctrEdit = false
                control = false
                enabledAngle = false
                enabledProportion = true
            }
            progress()
        }
    }

    /**
     * A collage gets no rotate, delete, align or edit controls.
     */
    fun selectedCollage(info: CollageInfo?) {
        currentCollage = info
        info?.let {
            dragView?.apply {
                ctrRotation = false
                ctrDelete = false
                ctrAlign = false
                ctrEdit = false
                control = false
                enabledAngle = true
                enabledProportion = false
            }
            progress()
        }
    }

    /**
     * Each non-null selection is converted from its normalized rect to pixels and sent to the same
     * DragView through setData, in this order: subtitle, sticker, mosaic, template, collage. A
     * later one overwrites an earlier one. Example: rect (0.1, 0.2, 0.5, 0.4) on a 1080×1920
     * preview becomes (108, 384, 540, 768).
     */
    private fun progress() {
        if (dragView == null)
            return
        currentSubtitle?.let {
            // For a multi-part lite caption, each part's rect and angle become outlines on the
            // DragView; mHideDashed turns them off for plain subtitles.
            if (it.captionExtObject.isCaptionLite() && !it.mHideDashed) {
                val list = it.captionExtObject.getCaptionAll()
                if (list != null) {
                    val areaList = ArrayList<AreaInfo>()
                    for (caption in list) {
                        val rect = caption.getShowRect()
                        val angle = caption.getAngle()
                        areaList.add(AreaInfo(rect, angle.toFloat()))
                    }
                    dragView?.otherAreaList = areaList
                    dragView?.otherShow = true
                } else
                    dragView?.otherShow = false
            } else
                dragView?.otherShow = false
            val rectF = it.captionExtObject.getShowRectF()
            val width = ValueManager.previewWidth
            val height = ValueManager.previewHeight
            val newRectF = RectF(
                rectF.left * width, rectF.top * height,
                rectF.right * width, rectF.bottom * height
            )
            dragView?.setData(newRectF, it.captionExtObject.getRotateCaption())
            // Dividing back gives the same normalized rect, which is stored on the caption with
            // refreshShowRectF(..., false). The rotation is then set again to its own value.
            val showRectF = RectF(
                newRectF.left / width,
                newRectF.top / height,
                newRectF.right / width,
                newRectF.bottom / height
            )
            it.captionExtObject.refreshShowRectF(showRectF, false)
            val rotateCaption = it.captionExtObject.getRotateCaption()
            it.captionExtObject.setRotateCaption(rotateCaption)
        }
        currentSticker?.let {
            val rectF = it.showRectF
            val width = ValueManager.previewWidth
            val height = ValueManager.previewHeight
            val newRectF = RectF(
                rectF.left * width, rectF.top * height,
                rectF.right * width, rectF.bottom * height
            )
            dragView?.setData(newRectF, it.angle)
            // The sticker's rect is rewritten in place with the same normalized values.
            it.showRectF.set(
                newRectF.left / width,
                newRectF.top / height,
                newRectF.right / width,
                newRectF.bottom / height
            )
        }
        currentMosaic?.let {
            val rectF = it.showRectF
            val width = ValueManager.previewWidth
            val height = ValueManager.previewHeight
            val newRectF = RectF(
                rectF.left * width, rectF.top * height,
                rectF.right * width, rectF.bottom * height
            )
            // A mosaic always shows at angle 0.
            dragView?.setData(newRectF, 0f)
        }
        currentSubtitleTemplate?.let {
            if (it.captionExtObject.isCaptionLite()) {
                val list = it.captionExtObject.getCaptionAll()
                if (list != null) {
                    val areaList = ArrayList<AreaInfo>()
                    for (caption in list) {
                        val rect = caption.getShowRect()
                        val angle = caption.getAngle()
                        areaList.add(AreaInfo(rect, angle.toFloat()))
                    }
                    dragView?.otherAreaList = areaList
                    dragView?.otherShow = true
                } else
                    dragView?.otherShow = false
            } else
                dragView?.otherShow = false

            val rectF = it.captionExtObject.getShowRectF()
            val width = ValueManager.previewWidth
            val height = ValueManager.previewHeight
            val newRectF = RectF(
                rectF.left * width, rectF.top * height,
                rectF.right * width, rectF.bottom * height
            )
            dragView?.setData(newRectF, it.captionExtObject.getRotateCaption())
            val showRectF = RectF(
                newRectF.left / width,
                newRectF.top / height,
                newRectF.right / width,
                newRectF.bottom / height
            )
            it.captionExtObject.refreshShowRectF(showRectF, false)
            val rotateCaption = it.captionExtObject.getRotateCaption()
            it.captionExtObject.setRotateCaption(rotateCaption)
        }
        currentCollage?.let {
            var rectF = it.mediaObject.getShowRectF()
            // An empty collage rect is replaced by the full frame (0, 0, 1, 1) and stored on the
            // media object before it is shown.
            if (rectF.isEmpty) {
                rectF = RectF(0f, 0f, 1f, 1f)
                it.mediaObject.setShowRectF(rectF)
                it.mediaObject.refresh()
            }
            val width = ValueManager.previewWidth
            val height = ValueManager.previewHeight
            val newRectF = RectF(
                rectF.left * width, rectF.top * height,
                rectF.right * width, rectF.bottom * height
            )
            // The collage's show angle is passed negated.
            dragView?.setData(newRectF, -it.mediaObject.getShowAngle().toFloat())
        }
    }

    /**
     * The receiver is unregistered before the selections are nulled, because unRegisteredCaption
     * reaches the caption objects through them.
     */
    fun release() {
        removeInputListener()
        unRegisteredCaption()
        this.currentSubtitle = null
        this.currentSticker = null
        this.currentMosaic = null
        this.currentSubtitleTemplate = null
        this.currentCollage = null
        this.dragView = null
    }

    //region 字幕数据

    private fun registeredCaption() {
        // Any earlier receiver is removed first. A new one is registered only for captions that
        // are not auto-sized, and it keeps the action string that registration returns. When both
        // kinds are selected, the template's receiver replaces the subtitle's.
        currentSubtitle?.let { sub ->
            unRegisteredCaption()

            if (!sub.captionExtObject.isAutoSize()) {
                receiver = CaptionBroadcastReceiver()
                val mReceiverAction =
                    sub.captionExtObject.registered(receiver)
                receiver!!.action = mReceiverAction
            }
        }
        currentSubtitleTemplate?.let { subT ->
            unRegisteredCaption()

            if (!subT.captionExtObject.isAutoSize()) {
                receiver = CaptionBroadcastReceiver()
                val mReceiverAction =
                    subT.captionExtObject.registered(receiver)
                receiver!!.action = mReceiverAction
            }
        }
    }

    /**
     * Unregisters the receiver from whichever captions are selected now, then drops it even if no
     * caption was selected.
     */
    fun unRegisteredCaption() {
        if (this.receiver != null) {
            currentSubtitle?.let { sub ->
                sub.captionExtObject?.unRegistered(receiver)
            }
            currentSubtitleTemplate?.let { subT ->
                subT.captionExtObject?.unRegistered(receiver)
            }
        }
        receiver = null
    }

    /**
     * On a LabelStatusUpdatedIntent, re-measures the selected captions and re-runs progress() so
     * the DragView box follows the new label size. Other intents are ignored.
     */
    class CaptionBroadcastReceiver : BroadcastReceiver() {
        var action: String? = null

        override fun onReceive(context: Context?, intent: Intent) {
            if (intent is LabelStatusUpdatedIntent) {
                if (currentSubtitle != null) {
                    currentSubtitle!!.captionExtObject?.refreshSize()
                }
                if (currentSubtitleTemplate != null) {
                    currentSubtitleTemplate!!.captionExtObject?.refreshSize()
                }
                progress()
            }
        }
    }

    //endregion

    fun startSubtitle() {
        // Loads the subtitle's text and hint into the field with the watcher muted and the cursor
        // at the end, then asks for the keyboard; the panel itself appears later from the layout
        // listener.
        currentSubtitle?.let {
            registeredCaption()
            isChangedByInputManager = false
            val hint = it.captionExtObject.getCaptionItem().getHintContent()
                ?: activity?.getString(R.string.flow_subtitle_hint)
            etInput?.hint = hint
            val content = it.captionExtObject.getText()
            etInput?.setText(content)
            if (!TextUtils.isEmpty(content))
                etInput?.setSelection(content.length)
            isChangedByInputManager = true
            showKeyboard()
        }
    }

    fun startSubtitleTemplate() {
        // Like startSubtitle, except that a null caption item leaves the field's current hint
        // unchanged.
        currentSubtitleTemplate?.let {
            registeredCaption()
            isChangedByInputManager = false
            val captionItem = it.captionExtObject.getCaptionItem()
            captionItem?.let {item ->
                val hint = item.getHintContent()
                    ?: activity?.getString(R.string.flow_subtitle_hint)
                etInput?.hint = hint
            }
            val content = it.captionExtObject.getText()
            etInput?.setText(content)
            if (!TextUtils.isEmpty(content))
                etInput?.setSelection(content.length)
            isChangedByInputManager = true
            showKeyboard()
        }
    }

    /**
     * Acts only while the panel is hidden. The listener is installed before the keyboard opens, so
     * the layout pass that shows the keyboard can position the panel.
     */
    private fun showKeyboard() {
        if (llWordEdit?.isGone == true) {
            controlKeyboardLayout()
            InputUtls.showInput(etInput)
        }
    }

    /**
     * Hides the panel and keyboard, detaches the layout listener, and broadcasts "action_input"
     * locally for other components. saveSubtitleTemplate performs the same steps.
     */
    private fun saveSubtitle() {
        llWordEdit?.visibility = View.GONE
        InputUtls.hideKeyboard(etInput)
        removeInputListener()
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("action_input"))
        }
    }

    private fun saveSubtitleTemplate() {
        llWordEdit?.visibility = View.GONE
        InputUtls.hideKeyboard(etInput)
        removeInputListener()
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("action_input"))
        }
    }

    /**
     * Y of the keyboard top in global coordinates, set when the keyboard appears and used to place
     * the panel.
     */
    private var mTy = 0

    private var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private val mTreeRect: Rect = Rect()

    /**
     * Runs after a post so lineCount reflects the new text. Line count is capped at 4, so height =
     * 30 dp + (lines − 1) × 18 dp; three lines give 66 dp. The panel sits at mTy − height − 30 dp,
     * raised another 50 dp while the parts list shows. The field's layout params must be
     * RelativeLayout params.
     */
    private fun setInputHeight() {
        etInput?.post {
            val lines = etInput?.lineCount?.coerceAtMost(4) ?: 1
            val newHeight = inputHeight + (lines - 1) * CommonUtils.dip2px(18f)

            val llParam = etInput?.layoutParams as RelativeLayout.LayoutParams
            llParam.height = newHeight
            etInput?.layoutParams = llParam

            llWordEdit?.let {
                var panelY = mTy - newHeight - inputHeight
                if (rvText?.isVisible == true) {
                    panelY -= CommonUtils.dip2px(50f)
                }
                it.y = panelY.toFloat()
            }
        }
    }

    /**
     * Removes any earlier listener first, so only one is ever attached to the tree.
     */
    private fun controlKeyboardLayout() {
        removeInputListener()
        mGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { possiblyResizeChildOfContent() }
        val observer: ViewTreeObserver? = treeView?.viewTreeObserver
        observer?.addOnGlobalLayoutListener(mGlobalLayoutListener)
    }

    /**
     * Keyboard height is the root view height minus the visible frame height; more than 200 px
     * counts as shown. Example: root 2340 and visible 1400 give 940, which counts as open. The
     * open branch runs once per showing and the close branch once per hiding, both guarded by
     * mIsHide.
     */
    private fun possiblyResizeChildOfContent() {
        val visibleFrame = Rect()
        treeView?.getWindowVisibleDisplayFrame(visibleFrame)

        val usableHeightNow: Int = visibleFrame.height()
        val usableHeight: Int = treeView?.rootView?.height ?: 1080

        val keyboardHeight = usableHeight - usableHeightNow

        if (keyboardHeight > 200) {
            if (mIsHide) {
                mIsHide = false
                treeView?.getGlobalVisibleRect(mTreeRect)
                // mTreeRect.bottom minus the keyboard height gives the keyboard top.
                mTy = mTreeRect.bottom - keyboardHeight

                llWordEdit?.visibility = View.VISIBLE

                // For a template with parts, the list is shown and refilled from every part. A
                // part with empty text uses its hint, and the current index is highlighted.
                currentSubtitleTemplate?.let {
                    if (it.captionExtObject.getCaptionAll().size > 0) {
                        val index = it.captionExtObject.getIndex()
                        rvText?.visibility = View.VISIBLE
                        dragView?.otherIndex = index
                        textList.clear()
                        for (r in it.captionExtObject.getCaptionAll()) {
                            var content = r.getTextContent()
                            if (TextUtils.isEmpty(content))
                                content = r.getHintContent()
                            textList.add(content)
                        }
                        subtitleTextAdapter?.setCheckLast(index)
                    }
                }
                // Plain subtitles have no parts list.
                if (currentSubtitleTemplate == null)
                    rvText?.visibility = View.GONE

                setInputHeight()
            }
        } else {
            if (!mIsHide) {//键盘掩藏
                llWordEdit?.visibility = View.GONE
                mIsHide = true
                rvText?.visibility = View.GONE
            }
        }
        // A layout is requested on every call, whether or not the keyboard state changed.
        treeView?.requestLayout()
    }

    /**
     * Resetting mIsHide means the next keyboard appearance runs the open branch again.
     */
    private fun removeInputListener() {
        mIsHide = true

        if (mGlobalLayoutListener != null) {
            val observer = treeView?.viewTreeObserver
            observer?.removeOnGlobalLayoutListener(mGlobalLayoutListener)
            mGlobalLayoutListener = null
        }
    }

    /**
     * A 40 ms one-shot buzz, using VibrationEffect on API 26 and later and the legacy duration
     * call below that.
     */
    private fun vibration() {
        val vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE)
        vibrator?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                (it as Vibrator).vibrate(
                    VibrationEffect.createOneShot(
                        40,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            else
                (it as Vibrator).vibrate(40)
        }
    }
}
