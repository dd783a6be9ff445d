/*
 * Runs a flow-path editing screen. It pauses playback, then builds a FlowPathView overlay, a
 * magnifier and an optional zoom overlay inside containers supplied by the OnMenuListener, and
 * wires the menu buttons and seek bars to the path view and the shared FlowViewModel. Edits on the
 * path view come back through its live data. The fragment then records an undo entry, copies the
 * path's track list into the short video data, refreshes the preview and commits the draft.
 * setListener must be called before init, because the overlays are attached only when mListener is
 * non-null; back navigation either closes the nested cycle menu or saves the draft and cancels.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.alvaza.VirtualVideo
import com.alvaza.models.MediaObject
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.info.FilterLiquifyUndo
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.bean.type.ProjectDraftFlow
import com.dalrivio.veflow.listener.menu.OnMenuCycleListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.fragment.flow.CycleFragment
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.widget.MagnifierView
import com.dalrivio.veflow.widget.ZoomView
import com.dalrivio.veflow.widget.flowpath.FlowPathView
import kotlinx.android.synthetic.main.flow_fragment_flow.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also acts as the single View.OnClickListener for the eight flow-mode buttons, all routed to
 * onClick.
 */
class FlowFragment : BaseFlowFragment(), View.OnClickListener {

    /** 视图模型 View model */
    internal val mViewModel by lazy {
        // Scoped to the activity, so every caller requesting FlowViewModel from the same activity
        // shares this instance and its short video data.
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }

    /** 流光view Show flow view */
    internal var mFlowPathView: FlowPathView? = null

    /** 按钮监听器 Button listener */
    internal var mListener: OnMenuListener? = null

    /** 放大镜 magnifier */
    internal lateinit var mMagnifierView: MagnifierView

    /** 当前显示菜单 Currently displayed menu */
    private var mCurrentFragment: BaseFragment? = null

    override fun getLayoutId(): Int = R.layout.flow_fragment_flow

    override fun init() {
        mListener?.onVideoPause()
        // Refreshes with ProjectDraftFlow(false), whereas every later path or speed change
        // refreshes with ProjectDraftFlow(true).
        mViewModel.onRefresh(ProjectDraftFlow(false))
        // Must run before the observers below: they reach mFlowPathView through safe calls, so
        // registering them earlier would silently attach nothing.
        initView()
        mViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            // Any railing in progress is ended on every play-status change, whether playback
            // starts or stops.
            mFlowPathView?.endRailing()
            //播放时，隐藏流光 When playing, hide flow
            mFlowPathView?.visibility = if (it) View.INVISIBLE else View.VISIBLE
            //播放时，显示暂停按钮，暂停时相反 When playing, display the pause button, and vice versa when pausing
            btnPlay.setImageResource(if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        }
        //流光绘制完成监听，可以在这边处理其他逻辑 Flow drawing completion monitoring, you can handle other logic here
        mFlowPathView?.mRevokeAndUndoLiveData?.observe(viewLifecycleOwner) {
            mFlowPathView?.apply {
                btnUndo.isEnabled = isUndo()
                btnRevoke.isEnabled = isRevoke()
                // The empty button shares the revoke button's enabled rule.
                btnEmpty.isEnabled = isRevoke()
                // A value of 0 only refreshes the buttons; null or any other value also records
                // undo, rewrites the track list and commits the draft.
                if (it == null || it != 0) {
                    // Everything below runs on the IO dispatcher; only onVideoStart is switched
                    // back to Main.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val data = mViewModel.getShortVideo()
                        // A null liquify means no path existed yet, so the increase string is
                        // used; otherwise the adjust string. The flow string is then appended
                        // after a space.
                        var title =
                            if (data.filterLiquifyInfo.liquify == null) {
                                getString(R.string.flow_undo_increase)
                            } else {
                                getString(R.string.flow_undo_adjust)
                            }
                        title += " " + getString(R.string.flow_undo_flow)
                        // Taken before startTrack and the track list replacement, so the copied
                        // filterLiquifyInfo predates this edit. It is null once mIsModify is
                        // already set.
                        val undoEntity = saveUndo(title)
                        startTrack(data)
                        // Clearing and refilling keeps the same list object that
                        // FlowPathView.initData was given, rather than assigning a new one.
                        data.trackInfo.clear()
                        data.trackInfo.addAll(getTrackList())
                        // Play status is read before the refresh below, so the resume decision
                        // reflects the state when the edit finished.
                        val statue = mViewModel.mPlayStatue.value ?: false

                        //每次更新路径后，切换到绘制直接播放 After each update path, switch to drawing and play directly
                        mViewModel.onRefresh(ProjectDraftFlow(true))
                        //如果在播放，则恢复播放 If playing, resume playing
                        if (statue && btnRailing.isChecked) {
                            withContext(Dispatchers.Main) {
                                // The explicit label is needed because inside the path view's
                                // apply block a bare mListener resolves to the path view's own
                                // touch listener.
                                this@FlowFragment.mListener?.onVideoStart()
                            }
                        }
                        mViewModel.onModifyDraft(undoEntity)
                    }
                }
            }
        }
        //流光轨迹锚点监听 Flow trajectory anchor point monitoring
        mFlowPathView?.mAnchorLiveData?.observe(viewLifecycleOwner) {
            // While anchoring is active, the mode radio group is hidden and the button offers to
            // end the anchor; otherwise both are restored.
            btnAnchor.apply {
                text = if (it) {
                    rgMenu?.visibility = View.INVISIBLE
                    getString(R.string.flow_menu_end_anchor)
                } else {
                    rgMenu?.visibility = View.VISIBLE
                    getString(R.string.flow_menu_start_anchor)
                }
            }
        }
    }

    /**
     *  点击返回监听 Click return to listen
     *  @return Int 中断状态 ：-1，则继续执行当前操作 0 ：中断当前操作 原因：由子类实现 Interrupt status: -1, then continue the current operation 0: interrupt the current operation Reason: implemented by subclasses
     */
    override fun onBackPressed(): Int {
        // Every back press resets the visible area to the full frame (0,0)-(1,1), undoing any
        // zoom, even when it only closes the nested menu.
        mViewModel.getShortVideo().mediaInfo.mediaObject?.also {
            it.showRectF = RectF(0f, 0f, 1f, 1f)
            mViewModel.onRefresh(ProjectDraftBuild)
        }
        // When the nested menu is showing, the child decides: it is hidden only if its own
        // onBackPressed returns -1. Otherwise the draft is saved and the host is told to cancel.
        if (menuFragment.visibility == View.VISIBLE) {
            mCurrentFragment?.apply {
                if (onBackPressed() == -1) {
                    hideFragment(this)
                }
            }
        } else {
            //保存至草稿 Save as draft
            mViewModel.saveDraft()
            mListener?.onCancel()
        }
        // Always 0, so the host stops its own back handling.
        return 0
    }

    /** 初始化视图 Initialize view */
    private fun initView() {
        // Confirming goes through the same path as the back key.
        btnSure.setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Collapses or expands the mode menu and flips the arrow icon to match.
        btnShrink.setOnClickListener {
            if (flMenu.visibility == View.VISIBLE) {
                flMenu.visibility = View.GONE
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_down)
                flMenu.visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnPlay.setOnClickListener {
            mListener?.apply {
                // The editor's actual playing state decides the action, not mPlayStatue.
                if (editorView.isPlaying) {
                    onVideoPause()
                } else {
                    onVideoStart()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnUndo.setOnClickListener {
            mFlowPathView?.undo()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnRevoke.setOnClickListener {
            mFlowPathView?.revoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnZoom.setOnClickListener {
            // Checked adds a full-size ZoomView to topContainer; unchecked removes everything from
            // topContainer.
            if (btnZoom.isChecked) {
                mListener?.apply {
                    topContainer?.apply {
                        addView(ZoomView(requireContext()).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // The matrix and both rects are reused across gestures. Rects are in
                            // units of the preview: (0,0,1,1) is the unzoomed frame, and a width
                            // of 2 means twice the preview width.
                            setListener(object : ZoomView.OnFlowTouchListener {
                                val matrix = Matrix()
                                val oldRectF = RectF()
                                val tempRectF = RectF()

                                //限制放大区域 Limit the enlargement area
                                private fun restrictedArea(media: MediaObject) {
                                    // Only shifts the rect, never resizes it, so that left stays
                                    // at or below 0, right at or above 1, and likewise for top and
                                    // bottom. Example: (0.2,0,1.7,1.5) shifts by -0.2 to
                                    // (0,0,1.5,1.5). A rect narrower than 1 cannot satisfy both
                                    // edges, and the minimum clamp in onZoom keeps that from
                                    // happening.
                                    if (tempRectF.left > 0) {
                                        tempRectF.offset(-tempRectF.left, 0f)
                                    } else if (tempRectF.right < 1) {
                                        tempRectF.offset(1 - tempRectF.right, 0f)
                                    }
                                    if (tempRectF.top > 0) {
                                        tempRectF.offset(0f, -tempRectF.top)
                                    } else if (tempRectF.bottom < 1) {
                                        tempRectF.offset(0f, 1 - tempRectF.bottom)
                                    }
                                    //更新区域 update area
                                    media.setShowRectF(tempRectF)
                                    // The same rect is handed to both the media object and the
                                    // path view, so the drawn path follows the zoomed preview.
                                    media.refresh()
                                    mFlowPathView?.setShowRectF(tempRectF)
                                }

                                // Captures the starting area; every later move or zoom is computed
                                // from this snapshot, not accumulated per event. It falls back to
                                // an empty RectF when there is no media object.
                                override fun onDown() {
                                    //暂停绘制 Pause drawing
                                    mListener?.onVideoPause()
                                    oldRectF.set(
                                        mViewModel.getShortVideo().mediaInfo.mediaObject
                                            ?.getShowRectF() ?: RectF()
                                    )
                                }

                                override fun onMove(x: Float, y: Float) {
                                    mViewModel.getShortVideo().mediaInfo
                                        .mediaObject?.let {
                                            // x and y are added to the rect captured at onDown, so
                                            // they act as the total displacement since the touch
                                            // went down, in rect units.
                                            tempRectF.set(oldRectF)
                                            tempRectF.offset(x, y)
                                            restrictedArea(it)
                                        }
                                }

                                override fun onZoom(zoom: Float, x: Float, y: Float) {
                                    mViewModel.getShortVideo().mediaInfo
                                        .mediaObject?.let {
                                            // Converts to preview pixels, scales about the focus
                                            // point (x and y are fractions of the preview), then
                                            // converts back. Example: from (0,0,1,1) with zoom 2
                                            // at (0.5,0.5), pixels (0,0,W,H) become
                                            // (-W/2,-H/2,1.5W,1.5H), which is (-0.5,-0.5,1.5,1.5),
                                            // width 2.
                                            tempRectF.set(
                                                oldRectF.left * ValueManager.previewWidth,
                                                oldRectF.top * ValueManager.previewHeight,
                                                oldRectF.right * ValueManager.previewWidth,
                                                oldRectF.bottom * ValueManager.previewHeight
                                            )
                                            matrix.reset()
                                            matrix.postScale(
                                                zoom, zoom,
                                                x * ValueManager.previewWidth,
                                                y * ValueManager.previewHeight
                                            )
                                            matrix.mapRect(tempRectF, tempRectF)
                                            tempRectF.set(
                                                tempRectF.left / ValueManager.previewWidth,
                                                tempRectF.top / ValueManager.previewHeight,
                                                tempRectF.right / ValueManager.previewWidth,
                                                tempRectF.bottom / ValueManager.previewHeight
                                            )
                                            //放大区域不大于屏幕的5倍
                                            //The enlarged area is no greater than 5 times the screen
                                            val maxFactor = 5f
                                            // Shrinks about the centre so the width is at most 5.
                                            // Example: width 6 gives factor 5/6, so width 5. The
                                            // height check then runs on the already-shrunk rect.
                                            if (tempRectF.width() > maxFactor) {
                                                val factor = maxFactor / tempRectF.width()
                                                matrix.reset()
                                                matrix.postScale(
                                                    factor,
                                                    factor,
                                                    tempRectF.centerX(),
                                                    tempRectF.centerY()
                                                )
                                                matrix.mapRect(tempRectF, tempRectF)
                                            }
                                            if (tempRectF.height() > maxFactor) {
                                                val factor = maxFactor / tempRectF.height()
                                                matrix.reset()
                                                matrix.postScale(
                                                    factor,
                                                    factor,
                                                    tempRectF.centerX(),
                                                    tempRectF.centerY()
                                                )
                                                matrix.mapRect(tempRectF, tempRectF)
                                            }
                                            //放大区域不小于原视频大小
                                            //The enlarged area is no smaller than the original video size
                                            val minFactor = 1f
                                            // Grows about the centre so neither side falls below
                                            // the original frame. Example: width 0.5 gives factor
                                            // 2, so width 1.
                                            if (tempRectF.width() < minFactor) {
                                                val factor = minFactor / tempRectF.width()
                                                matrix.reset()
                                                matrix.postScale(
                                                    factor,
                                                    factor,
                                                    tempRectF.centerX(),
                                                    tempRectF.centerY()
                                                )
                                                matrix.mapRect(tempRectF, tempRectF)
                                            }
                                            if (tempRectF.height() < minFactor) {
                                                val factor = minFactor / tempRectF.height()
                                                matrix.reset()
                                                matrix.postScale(
                                                    factor,
                                                    factor,
                                                    tempRectF.centerX(),
                                                    tempRectF.centerY()
                                                )
                                                matrix.mapRect(tempRectF, tempRectF)
                                            }
                                            // The clamped rect is then shifted back over the
                                            // frame.
                                            restrictedArea(it)
                                        }
                                }
                            })
                        })
                    }
                }
            } else {
                mListener?.apply {
                    // Removes the ZoomView; onClick also clears this container when any mode
                    // button is tapped.
                    topContainer?.removeAllViews()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rbAdd.setOnClickListener {
            // The radio choice decides how touches on the path view are interpreted.
            mFlowPathView?.setOperationMode(FlowPathView.OperationMode.ADD)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rbMove.setOnClickListener {
            mFlowPathView?.setOperationMode(FlowPathView.OperationMode.MOVE)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rbAdjust.setOnClickListener {
            mFlowPathView?.setOperationMode(FlowPathView.OperationMode.ADJUST)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // All eight mode buttons share onClick.
        btnSports.setOnClickListener(this)
        btnFixed.setOnClickListener(this)
        btnErase.setOnClickListener(this)
        btnSpeed.setOnClickListener(this)
        btnFreeze.setOnClickListener(this)
        btnThaw.setOnClickListener(this)
        btnCycle.setOnClickListener(this)
        btnRailing.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    seekBar.apply {
                        // Maps progress linearly to 0..1; with max 100, progress 30 gives 0.3.
                        // Only user drags change the width.
                        val value = progress * 1f / max
                        mFlowPathView?.mWidthFactor = value
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The factor is shown on the path view only while the bar is being dragged.
                mFlowPathView?.mIsShowFactor = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mFlowPathView?.mIsShowFactor = false
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // mFlowPathView is assigned further down in this method, so the first run uses the 0.5
        // fallback here.
        seekBar.setProgress(((mFlowPathView?.mWidthFactor ?: 0.5f) * seekBar.max).toInt())

        seekBarSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Undo entry captured when the drag starts and committed when it stops, so one drag
            // yields at most one entry.
            var liquifyUndo: FilterLiquifyUndo? = null

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    seekBar.apply {
                        val factor = progress * 1f / max
                        // Inverted mapping: progress 0 gives speed 5, half gives 2.5, and full
                        // gives 0, which is raised to 0.1. Each change refreshes the preview and
                        // starts playback.
                        val value = (1 - factor) * 5
                        mViewModel.getShortVideo().filterLiquifyInfo
                            .speed = value.coerceAtLeast(0.1f)
                        //refresh show
                        mViewModel.onRefresh(ProjectDraftFlow(true))
                        mListener?.onVideoStart()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                liquifyUndo =
                    saveUndo(getString(R.string.flow_undo_adjust) + " " + getString(R.string.flow_undo_flow))
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mViewModel.onModifyDraft(liquifyUndo)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Inverse of the drag mapping, (1 - speed / 5) times seekBar.max. For example, speed 1
        // gives 0.8 of that maximum.
        seekBarSpeed.setProgress(
            ((1 - mViewModel.getShortVideo().filterLiquifyInfo.speed / 5)
                    * seekBar.max).toInt()
        )
        seekBarScope.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    seekBar.apply {
                        val value = progress * 1f / max
                        // The scope is floored at 0.01, so progress 0 still leaves a nonzero
                        // scope.
                        mFlowPathView?.mScopeFactor = Math.max(value, 0.01f)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mFlowPathView?.mIsShowFactor = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mFlowPathView?.mIsShowFactor = false
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // As with the width bar, the path view is not created yet, so the 0.32 fallback applies on
        // first run.
        seekBarScope.setProgress(((mFlowPathView?.mScopeFactor ?: 0.32f) * seekBarScope.max).toInt())
        btnEmpty.setOnClickListener {
            mFlowPathView?.onEmpty()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        menuAnim()

        //流光View Flow View
        mFlowPathView = FlowPathView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Inside apply this assigns the path view's own touch listener, not the fragment's
            // OnMenuListener.
            mListener = object : FlowPathView.FlowTouchListener {
                override fun onTouchDown(x: Float, y: Float) {
                    // The magnifier draws only between touch down and up, following the touch
                    // position.
                    mMagnifierView.mIsDraw = true
                    mMagnifierView.setFactor(x, y)
                }

                override fun onTouchMove(x: Float, y: Float) {
                    mMagnifierView.setFactor(x, y)
                }

                override fun onTouchUp() {
                    mMagnifierView.mIsDraw = false
                    // Re-reads mScopeFactor into the scope bar after each touch, keeping the
                    // slider in step with the path view.
                    seekBarScope.setProgress(((mFlowPathView?.mScopeFactor ?: 0.32f)
                            * (seekBarScope.max)).toInt())
                }
            }
        }
        mListener?.apply {
            container?.addView(mFlowPathView)
        }
        // post defers initData to a later main-thread pass, after the view has been added to
        // container.
        mFlowPathView?.post {
            // Receives the same trackInfo list that the live-data observer later clears and
            // refills.
            mFlowPathView?.initData(mViewModel.getShortVideo().trackInfo)
        }

        //放大镜 magnifier
        mMagnifierView = MagnifierView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // The magnifier goes into the host's bottom container, separate from the path overlay.
        mListener?.apply {
            bottomContainer?.addView(mMagnifierView)
        }
        // Must follow the magnifier's creation, since the capture writes
        // mMagnifierView.mShowBitmap.
        captureCover()

        //默认流光模式 Default flow mode
        mFlowPathView?.apply {
            // Only the model is set here; the SPORTS menu layout applied in onClick is not.
            setModel(FlowPathView.FlowMode.SPORTS)
            btnUndo.isEnabled = isUndo()
            btnRevoke.isEnabled = isRevoke()
        }
        //初始锚点 Initial anchor point
        btnAnchor.setOnClickListener {
            mFlowPathView?.apply {
                // setOperationMode ends a railing in progress, so it goes first and only when none is.
                if (mAnchorLiveData.value != true) setOperationMode(FlowPathView.OperationMode.ADD)
                railingTrack()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    /**
     * Resets every mode panel, the zoom overlay and the magnifier point flag first, then shows
     * only the tapped mode's controls. Sports, fixed and railing also check rbAdd and set ADD mode
     * so the radio and path view agree.
     */
    override fun onClick(view: View) {
        mListener?.topContainer?.removeAllViews()
        llSpeed.visibility = View.INVISIBLE
        llFreeze.visibility = View.INVISIBLE
        llErase.visibility = View.INVISIBLE
        rgMenu.visibility = View.INVISIBLE
        btnAnchor?.visibility = View.INVISIBLE
        rbAdjust?.visibility = View.GONE
        llScope?.visibility = View.GONE
        mMagnifierView.mIsPoint = false
        when (view.id) {
            R.id.btnSports -> {
                mFlowPathView?.setModel(FlowPathView.FlowMode.SPORTS)
                rgMenu?.visibility = View.VISIBLE
                rbAdjust?.visibility = View.VISIBLE
                llScope?.visibility = View.VISIBLE
                rbAdd.isChecked = true
                mFlowPathView?.setOperationMode(FlowPathView.OperationMode.ADD)
            }
            R.id.btnFixed -> {
                mFlowPathView?.setModel(FlowPathView.FlowMode.FIXED)
                rgMenu?.visibility = View.VISIBLE
                rbAdd.isChecked = true
                mFlowPathView?.setOperationMode(FlowPathView.OperationMode.ADD)
            }
            R.id.btnErase -> {
                mFlowPathView?.setModel(FlowPathView.FlowMode.ERASE)
                llErase.visibility = View.VISIBLE
            }
            R.id.btnRailing -> {
                mFlowPathView?.setModel(FlowPathView.FlowMode.RAILING)
                rgMenu?.visibility = View.VISIBLE
                rbAdd.isChecked = true
                mFlowPathView?.setOperationMode(FlowPathView.OperationMode.ADD)
                rbAdjust?.visibility = View.VISIBLE
                btnAnchor?.visibility = View.VISIBLE
                //显示放大镜 show magnifier
                mMagnifierView.mIsPoint = true
            }
            R.id.btnSpeed -> {
                // Speed and cycle both switch the path view to DEFAULT mode.
                mFlowPathView?.setModel(FlowPathView.FlowMode.DEFAULT)
                llSpeed.visibility = View.VISIBLE
            }
            R.id.btnFreeze -> {
                mFlowPathView?.setModel(FlowPathView.FlowMode.FREEZE)
                llFreeze?.visibility = View.VISIBLE
            }
            R.id.btnThaw -> {
                mFlowPathView?.setModel(FlowPathView.FlowMode.THAW)
                llFreeze?.visibility = View.VISIBLE
            }
            R.id.btnCycle -> {
                mFlowPathView?.setModel(FlowPathView.FlowMode.DEFAULT)
                onClickCycle()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)

    }

    /**
     * Opens the cycle submenu. Its cancel hides whichever submenu is current, and it always
     * reports 1 as the initial cycle.
     */
    private fun onClickCycle() {
        val fragment = CycleFragment.newInstance()
        fragment.apply {
            setListener(object : OnMenuCycleListener {
                override fun onCycleType(type: Int) {

                }

                override fun onCancel() {
                    mCurrentFragment?.apply {
                        hideFragment(this)
                    }
                }

                override fun getInitCycle(): Int = 1
            })
        }
        changeMenuLevel(fragment)
    }

    /**
     * Shows the submenu container and replaces its content. commitAllowingStateLoss does not throw
     * if state was already saved, at the cost of possibly losing this change.
     */
    private fun changeMenuLevel(fragment: BaseFragment) {
        mCurrentFragment = fragment
        menuFragment.visibility = View.VISIBLE
        childFragmentManager.beginTransaction()
            .replace(R.id.menuFragment, fragment)
            .commitAllowingStateLoss()
    }

    private fun hideFragment(fragment: BaseFragment) {
        // Acts only while the container is visible, so a second call does not remove the fragment
        // again.
        if (menuFragment.visibility == View.VISIBLE) {
            //隐藏 Hide
            menuFragment.visibility = View.GONE
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
    }

    /** 获取封面 Get cover */
    private fun captureCover() {
        // Without a scene no cover is made and the magnifier keeps no bitmap.
        val scene = mViewModel.getShortVideo().mediaInfo.scene
        if (scene != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                val virtualVideo = VirtualVideo()
                virtualVideo.addScene(scene.copy())
                // Keeps the long side at 720 and the preview aspect. Example: an aspect of 1.778
                // gives 720x405, and an aspect of 0.5625 gives 405x720.
                val bitmap = if (ValueManager.previewAsp > 1f) {
                    Bitmap.createBitmap(
                        720, (720 / ValueManager.previewAsp).toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                } else {
                    Bitmap.createBitmap(
                        (720 * ValueManager.previewAsp).toInt(), 720,
                        Bitmap.Config.ARGB_8888
                    )
                }
                // The snapshot is taken at time 0. If the fragment has detached, requireContext
                // throws IllegalStateException, which the catch absorbs, and finally still
                // releases the VirtualVideo.
                try {
                    virtualVideo.getSnapshot(
                        requireContext(),
                        0f, bitmap
                    )
                    mMagnifierView.mShowBitmap = bitmap
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    virtualVideo.release()
                }
            }
        }
    }

    /** 设置菜单按钮间距 Set menu button margins */
    private fun menuAnim() {
        val textSize = btnSports.apply {
            // measure(0, 0) passes an UNSPECIFIED spec, so measuredWidth is the button's natural
            // width.
            measure(0, 0)
        }.measuredWidth
        context?.also {
            // Half of the computed distance goes on each side of every one of the eight mode
            // buttons. Without a context no margin changes.
            val margin = (FlowUtils.increaseDistance(it, 6, textSize) / 2).toInt()
            (btnSports.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
            (btnFixed.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
            (btnErase.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
            (btnRailing.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
            (btnSpeed.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
            (btnFreeze.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
            (btnThaw.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
            (btnCycle.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = margin
                marginEnd = margin
            }
        }
    }

    /** 记录撤销步骤 Record undo steps */
    internal fun saveUndo(title: String): FilterLiquifyUndo? {
        // Only the first call while mIsModify is false produces an entry; later calls return null,
        // and callers pass that null to onModifyDraft.
        if (!mIsModify) {
            val list = ArrayList<EffectInfo>()
            mViewModel.getShortVideo().effectInfo?.onCopy()?.also {
                list.add(it)
            }
            mIsModify = true
            // The entry carries the title and a copy of the current filterLiquifyInfo.
            return FilterLiquifyUndo(
                title,
                mViewModel.getShortVideo().filterLiquifyInfo.onCopy()
            )
        }
        return null
    }

    /**
     * Must be called before init runs, or no overlay is attached and playback calls do nothing.
     */
    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): FlowFragment {
            return FlowFragment()
        }
    }
}
