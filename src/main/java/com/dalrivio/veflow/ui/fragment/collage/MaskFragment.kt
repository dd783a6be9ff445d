/*
 * Lets the user pick a mask shape for the current collage item and edit its geometry, edge color,
 * feather and edge thickness. init builds a MaskView overlay inside the container supplied by the
 * OnMenuListener, wires up the color picker and two seek bars, and fills a horizontal list of
 * masks from the shared MaskViewModel. Choosing an item draws its shape through a MaskRender,
 * unzips its files if needed, then stores a new MaskInfo on the collage; dragging the overlay
 * comes back through onChange. Each edit path ends by rebuilding the media object's maskObject
 * from the collage's MaskInfo and calling refresh. setListener has to run before init, or the
 * overlay is never added.
 */
package com.dalrivio.veflow.ui.fragment.collage

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvaza.BaseVirtual
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.MaskObject
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.MaskInfo
import com.dalrivio.veflow.bean.type.MaskType
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.MaskAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.CollageViewModel
import com.dalrivio.veflow.viewmodel.MaskViewModel
import com.dalrivio.veflow.widget.mask.CircularRender
import com.dalrivio.veflow.widget.mask.FiveStarRender
import com.dalrivio.veflow.widget.mask.LinearRender
import com.dalrivio.veflow.widget.mask.LoveRender
import com.dalrivio.veflow.widget.mask.MaskRender
import com.dalrivio.veflow.widget.mask.MaskView
import com.dalrivio.veflow.widget.mask.MirrorRender
import com.dalrivio.veflow.widget.mask.QuadrilateralRender
import com.dalrivio.veflow.widget.mask.RectangleRender
import kotlinx.android.synthetic.main.flow_fragment_mask.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MaskFragment : BaseFlowFragment(), MaskView.OnMaskListener {
    /**
     * Both view models are scoped to the activity, so the mask list and the current collage are
     * shared with other fragments of that activity and survive recreation of this fragment.
     */
    private val mMaskModel by lazy { ViewModelProvider(requireActivity()).get(MaskViewModel::class.java) }
    private val mCollageViewModel by lazy { ViewModelProvider(requireActivity()).get(CollageViewModel::class.java) }
    private lateinit var mMaskAdapter: MaskAdapter
    private var mListener: OnMenuListener? = null

    // 模糊
    private val maxEclosion = 1
    // 粗细
    private val maxThickness = 1


    /**
     * Created anew in each initView and removed in onDestroyView; maskRender and setMaskInfo read
     * its keyFrame as the latest geometry.
     */
    private var mMaskView: MaskView? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_mask
    }

    override fun init() {
        initView()
        initRvMask()
        // Whenever the list loads, the selection is restored from the current collage's mask type
        // and scrolled into view.
        mMaskModel.maskLiveData.observe(viewLifecycleOwner) { resource ->
            if (resource != null) {
                // 更新数据
                mMaskModel.setDataList(resource)
                val currentCollage = mCollageViewModel.currentCollage.value
                if (currentCollage != null) {
                    val maskInfo = currentCollage.maskInfo
                    mMaskAdapter.setLastChecked(maskInfo?.type)
                }
                rvMask.scrollToPosition(mMaskAdapter.lastChecked)
            }
        }
        // If an earlier visit already loaded the list, the selection is restored right away;
        // otherwise refresh asks the model to load, and the observer above does the restore.
        if (mMaskModel.dataList.size > 0) {
            val currentCollage = mCollageViewModel.currentCollage.value
            if (currentCollage != null) {
                val maskInfo = currentCollage.maskInfo
                mMaskAdapter.setLastChecked(maskInfo?.type)
            }
            rvMask.scrollToPosition(mMaskAdapter.lastChecked)
        } else {
            mMaskModel.refresh()
        }
    }

    /**
     * Called by the MaskView as the user moves the mask. It copies points, angle, center, size and
     * corner radius from the frame into the collage's MaskInfo, then rebuilds the maskObject and
     * refreshes so the preview follows. A null frame or collage does nothing; with no MaskInfo the
     * maskObject is set to null.
     */
    override fun onChange(frame: MaskObject.KeyFrame?) {
        if (null != frame) {
            val collage = mCollageViewModel.currentCollage.value
            if (collage != null) {
                val maskInfo = collage.maskInfo
                if (maskInfo != null) {
                    // clear followed by addAll replaces the point list instead of appending to it.
                    maskInfo.pointF.clear()
                    maskInfo.pointF.addAll(frame.pointFList)
                    maskInfo.angle = frame.angle
                    maskInfo.center.set(frame.center)
                    maskInfo.size.set(frame.size.width, frame.size.height)
                    maskInfo.cornerRadius = frame.cornerRadius
                }
                collage.mediaObject.maskObject = collage.maskInfo?.getMaskObject()
                collage.mediaObject.refresh()
            }
        }
    }

    /**
     * Geometry comes from the overlay's current keyframe when there is one, so switching shapes
     * keeps the position the user set; maskInfo is used only when the overlay has no keyframe. If
     * getMaskRender returns null, nothing is set on the overlay.
     */
    private fun maskRender(
        maskInfo: MaskInfo
    ) {
        val size = mMaskView?.keyFrame?.size ?: maskInfo.size
        val angle = mMaskView?.keyFrame?.angle ?: maskInfo.angle
        val center = mMaskView?.keyFrame?.center ?: maskInfo.center
        val cornerRadius = mMaskView?.keyFrame?.cornerRadius ?: maskInfo.cornerRadius
        mListener?.getContainer()?.run {
            getMaskRender(maskInfo.type)?.run {
                mCollageViewModel.currentCollage.value?.run {
                    this.mediaObject?.also {
                        var showRectF = it.showRectF
                        // 未设置显示区域时按宽高比居中适配容器
                        if (showRectF.isEmpty) {
                            // Example: 1920x1080 media (ratio 1.78) in a 1000x1000 view (ratio 1).
                            // mediaRatio is larger, so top = (1 - 1/1.78)/2 ≈ 0.22 and bottom ≈
                            // 0.78, a full-width band in 0..1 fractions. Taller media takes the
                            // other branch and gets a full-height band.
                            val mediaRatio = it.width * 1F / it.height
                            val viewRatio = width * 1F / height
                            if (mediaRatio > viewRatio) {
                                showRectF =
                                    RectF(
                                        0f,
                                        (1 - viewRatio / mediaRatio) / 2,
                                        1f,
                                        1 - (1 - viewRatio / mediaRatio) / 2
                                    )
                            } else {
                                showRectF =
                                    RectF(
                                        (1 - mediaRatio / viewRatio) / 2,
                                        0f,
                                        1 - (1 - mediaRatio / viewRatio) / 2,
                                        1f
                                    )
                            }
                        }
                        // The render is initialised with a copy of the fraction rect, a pixel rect
                        // built from width and height, and the negated show angle; the keyframe
                        // values are applied after init.
                        init(
                            RectF(showRectF),
                            RectF(0f, 0f, width.toFloat(), height.toFloat()),
                            -it.showAngle.toFloat()
                        )
                        keyframe.size = size
                        keyframe.angle = angle
                        keyframe.center = center
                        keyframe.cornerRadius = cornerRadius
                    }
                }
                mMaskView?.setMaskRender(this)
            }
        }
    }

    /**
     * Builds a fresh MaskInfo from the item's id, name, cover, file and type, so geometry is
     * written to the copy and not to the adapter's item. Without an overlay keyframe, the defaults
     * are half size, no rotation, center (0,0) and no corner radius. freshMaskInfo then adds the
     * edge settings from the controls and pushes the result to the media object.
     */
    fun setMaskInfo(maskInfo: MaskInfo) {
        val info = MaskInfo(
            maskInfo.id,
            maskInfo.name,
            maskInfo.cover,
            maskInfo.file,
            maskInfo.type
        )
        info.registered()
        val size = mMaskView?.keyFrame?.size ?: BaseVirtual.SizeF(0.5f, 0.5f)
        val angle = mMaskView?.keyFrame?.angle ?: 0f
        val center = mMaskView?.keyFrame?.center ?: PointF(0f, 0f)
        val cornerRadius = mMaskView?.keyFrame?.cornerRadius ?: 0f
        info.size.set(size.width, size.height)
        info.angle = angle
        info.center.set(center)
        info.cornerRadius = cornerRadius

        val currentCollage = mCollageViewModel.currentCollage.value
        currentCollage?.maskInfo = info
        freshMaskInfo()
    }

    private fun initView() {
        var hasMaskInfo = false
        mMaskView = MaskView(context, null)
        mMaskView?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mMaskView?.setListener(this)
        // The overlay is only added when mListener is already set; a later setListener does not
        // add it.
        mListener?.getContainer()?.addView(mMaskView)

        // Each change of color or of either bar rewrites the MaskInfo and refreshes the preview.
        // Bar changes count only when fromUser is true, so the progress values restored below do
        // not trigger a write.
        colorView.setChangedListener { _, _ -> freshMaskInfo() }
        barEclosion.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser)
                    freshMaskInfo()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        barThickness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser)
                    freshMaskInfo()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        mCollageViewModel.currentCollage.value?.let { collage ->
            collage.maskInfo?.let { maskInfo ->
                hasMaskInfo = true
                colorView.setSelectColor(maskInfo.edgeColor)
                // This reverses the formula in freshMaskInfo: a feather of 0.5 with a bar max of
                // 100 gives progress 50.
                barEclosion.progress =
                    (maskInfo.feather / maxEclosion * barEclosion.max).toInt()
                barThickness.progress =
                    (maskInfo.edgeSize / maxThickness * barThickness.max).toInt()
                maskRender(maskInfo)
            }
        }
        // With no saved mask, black is the starting edge color.
        if (!hasMaskInfo) {
            colorView?.setSelectColor(Color.BLACK)
        }
    }

    private fun initRvMask() {
        // The adapter is given the model's dataList.
        mMaskAdapter = MaskAdapter(mMaskModel.dataList)
        rvMask.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvMask.adapter = mMaskAdapter
        mMaskAdapter.setOnItemClickListener { BaseQuickAdapter, view, position ->
            mMaskAdapter.lastChecked = position
            val maskInfo = mMaskAdapter.data[position]
            // The shape is drawn at once, before any unzip finishes, using the current overlay
            // geometry.
            maskRender(maskInfo)
            // A non-NONE mask whose local files are absent has its folder cleared and its files
            // unzipped off the main thread. setMaskInfo then runs back on Main, so the MaskInfo is
            // stored only after its files exist. NONE and already unpacked masks are applied
            // straight away.
            if (maskInfo.type != MaskType.NONE && !FlowPathUtils.isDownload(maskInfo.localPath)) {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.deleteAll(maskInfo.localPath)
                    FileUtils.unzip(context, maskInfo.file, maskInfo.localPath)
                    withContext(Dispatchers.Main) {
                        setMaskInfo(maskInfo)
                    }
                }
            } else {
                setMaskInfo(maskInfo)
            }
        }
    }

    /**
     * Besides picking the render, this toggles the edge controls. They are hidden for rectangle
     * and quadrilateral and shown for round, line, mirror, star and love. Any other type shows
     * both mask and maskEdge and returns null.
     */
    private fun getMaskRender(type: MaskType): MaskRender? {
        var maskRender: MaskRender? = null
        when (type) {
            MaskType.RECTANGLE -> {
                mask.visibility = View.GONE
                maskEdge.visibility = View.GONE
                maskRender = RectangleRender(requireContext())
            }

            MaskType.ROUND -> {
                mask.visibility = View.GONE
                maskEdge.visibility = View.VISIBLE
                maskRender = CircularRender(requireContext())
            }

            MaskType.QUADRILATERAL -> {
                mask.visibility = View.GONE
                maskEdge.visibility = View.GONE
                maskRender = QuadrilateralRender(requireContext())
            }

            MaskType.LINE -> {
                mask.visibility = View.GONE
                maskEdge.visibility = View.VISIBLE
                maskRender = LinearRender(requireContext())
            }

            MaskType.MIRROR -> {
                mask.visibility = View.GONE
                maskEdge.visibility = View.VISIBLE
                maskRender = MirrorRender(requireContext())
            }

            MaskType.STAR -> {
                mask.visibility = View.GONE
                maskEdge.visibility = View.VISIBLE
                maskRender = FiveStarRender(requireContext())
            }

            MaskType.LOVE -> {
                mask.visibility = View.GONE
                maskEdge.visibility = View.VISIBLE
                maskRender = LoveRender(requireContext())
            }

            else -> {
                mask.visibility = View.VISIBLE
                maskEdge.visibility = View.VISIBLE
            }
        }
        return maskRender
    }

    /**
     * Reads the edge color and both bars into the collage's MaskInfo, then rebuilds the
     * maskObject. Feather is progress / max * maxEclosion, so 30 of 100 gives 0.3; edge size works
     * the same way with maxThickness. If no MaskInfo is set, only the rebuild (to null) and the
     * refresh happen.
     */
    private fun freshMaskInfo() {
        val collage = mCollageViewModel.currentCollage.value
        if (collage != null) {
            val maskInfo = collage.maskInfo
            maskInfo?.also {
                it.edgeColor = colorView!!.color
                it.feather =
                    barEclosion!!.progress.toFloat() * 1.0f / barEclosion!!.max * maxEclosion
                it.edgeSize =
                    barThickness!!.progress.toFloat() * 1.0f / barThickness!!.max * maxThickness
            }
            collage.mediaObject.maskObject = collage.maskInfo?.getMaskObject()
            collage.mediaObject.refresh()
        }
    }

    /**
     * Playback is paused as soon as the overlay reports a press.
     */
    override fun onDown() {
        mListener?.onVideoPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the addView in initView. Because initView creates a new MaskView each time,
        // skipping this would stack overlays in the container.
        mListener?.getContainer()?.removeView(mMaskView)
    }

    /**
     * Must be called before init runs, because initView and maskRender reach the container through
     * this listener.
     */
    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): MaskFragment {
            return MaskFragment()
        }
    }
}
