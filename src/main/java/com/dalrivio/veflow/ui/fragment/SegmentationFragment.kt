/*
 * Runs the sky-replacement menu. Sky categories appear as a horizontal title list kept in step
 * with a pager. A sky comes from a pager item, the gallery or the "none" button, and is placed on
 * the preview through a drag overlay. init wires the views, observes play status and the sort
 * list, restores the saved selection, draws the frame and starts segmentation on a snapshot of the
 * current scene. setSky is the central path: it sizes the sky's normalized show rect, takes an
 * undo snapshot, updates mediaInfo.skyInfo and the engine extra, then redraws the overlay and
 * refreshes the draft; all of this state lives in the activity-scoped FlowViewModel and
 * ValueManager's preview values.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.lannovo.analyzer.ModelAssetHelper
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.MediaObject
import com.dalrivio.engine.EngineManager
import com.dalrivio.engine.listener.OnEngineSegmentationListener
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SkyInfo
import com.dalrivio.veflow.bean.info.MediaUndo
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SegmentationViewModel
import com.dalrivio.veflow.widget.DragView

import java.io.File
import java.nio.ByteBuffer

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SegmentationFragment : BaseFlowFragment(), OnCategoryListener {

    /**
     * Obtained from the activity's ViewModelProvider, so this is the same FlowViewModel instance
     * any other caller in the same activity gets, and its short video's mediaInfo is where every
     * sky change is written.
     */
    private val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    val mSegmentationViewModel by lazy {
        ViewModelProvider(requireActivity())[SegmentationViewModel::class.java]
    }

    /**
     * Created in initView and added to the listener's container; showFrame and the play-status
     * observer use it, so initView must run before either.
     */
    private lateinit var mDragView: DragView
    /**
     * Set through setListener; if still null when initView runs, the overlay is never attached and
     * the play button does nothing.
     */
    private var mListener: OnMenuListener? = null
    /**
     * Stays null when SdkHelper offers no album contract, in which case the gallery button does
     * nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void?>? = null
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private lateinit var mTitleAdapter: TitleAdapter

    /**
     * 截取视频画面作为封面
     */
    private fun captureCover(): Bitmap? {
        // Fits the snapshot inside 720x720 at the preview aspect: asp 1.78 gives 720x404, asp 0.5
        // gives 360x720.
        val asp = ValueManager.previewAsp
        var width = 720
        var height = 720
        if (asp > 1) {
            height = (width / asp).toInt()
        } else {
            width = (height * asp).toInt()
        }
        // Renders from a copy of the scene in a separate VirtualVideo, released on both outcomes;
        // with no scene or a failed snapshot the result is null.
        val scene = mFlowViewModel.getShortVideo().mediaInfo.scene
        if (scene != null) {
            val virtualVideo = VirtualVideo()
            virtualVideo.addScene(scene.copy())
            var cover: Bitmap? = Bitmap.createBitmap(
                width,
                height, Bitmap.Config.ARGB_8888
            )
            if (virtualVideo.getSnapshot(requireContext(), 1.0f, cover, true)) {
                virtualVideo.release()
                return cover
            }
            virtualVideo.release()
        }
        return null
    }

    private fun initPager(sortList: List<Sort>) {
        // An empty list leaves any previous adapter untouched.
        if (sortList.isEmpty()) {
            return
        }
        mPagerAdapter = FragmentPagerAdapter(
            childFragmentManager, sortList, this@SegmentationFragment,
            lifecycle
        )
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Keeps the title highlight, the title strip's scroll position and the adapter's
            // checked page in step when the user swipes.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
            }
        })
    }

    private fun initSort() {
        // Built on the view model's dataList; init calls notifyDataSetChanged after setDataList so
        // new sorts appear.
        mTitleAdapter = TitleAdapter(mSegmentationViewModel.dataList).apply {
            // Tapping a title animates the pager; the page callback then repeats setCheck and the
            // strip scroll.
            setOnItemClickListener { _, _, position ->
                requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
                mTitleAdapter.setCheck(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mTitleAdapter
            setHasFixedSize(true)
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_sky)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.btnShrink).setOnClickListener {
            // Collapsing shows the up arrow, expanding shows the down arrow.
            if (requireView().findViewById<LinearLayout>(R.id.llMenu).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_down)
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            mListener?.also {
                // Chooses pause or start from the editor view's current state; the button icon
                // itself is switched by the mPlayStatue observer in init.
                if (it.editorView.isPlaying) {
                    it.onVideoPause()
                } else {
                    it.onVideoStart()
                }
            }
        }

        // The overlay has its rotation, delete, align, edit and control flags off, the angle flag
        // on and proportion off.
        mDragView  = DragView(context, null)
        mDragView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mListener?.container?.addView(mDragView)
        mDragView.setCtrRotation(false)
        mDragView.setCtrDelete(false)
        mDragView.setCtrAlign(false)
        mDragView.setCtrEdit(false)
        mDragView.setControl(false)
        mDragView.setEnabledAngle(true)
        mDragView.setEnabledProportion(false)
        mDragView.setLimitArea(true, 1)
        mDragView.setListener(object : DragView.OnDragListener {
                private val mShowRectF = RectF()
                override fun getHeight(): Float {
                    return ValueManager.previewHeight
                }

                override fun getWidth(): Float {
                    return ValueManager.previewWidth
                }

                override fun onRectChange(
                    rectF: RectF?,
                    angle: Float
                ): Boolean {
                    rectF?.also {
                        // Converts the pixel rect to fractions of the preview: left 180 on a
                        // 720-wide preview becomes 0.25. The same mShowRectF object is assigned to
                        // the media on every change, and the angle is stored negated; showFrame
                        // negates it back.
                        mShowRectF[it.left / width, it.top / height, it.right / width] =
                            it.bottom / height
                        mFlowViewModel.getShortVideo().mediaInfo.skyInfo?.media?.also { media ->
                            media.showRectF = mShowRectF
                            media.showAngle = -angle.toInt()
                            media.refresh()
                        }
                    }
                    return true
                }

                override fun onClick(
                    isInside: Boolean,
                    x: Float,
                    y: Float
                ) {
                }

                override fun onTouchDown() {
                }

                // Hides the drag border once a gesture ends.
                override fun onTouchUp() {
                    DragHelper.closeDragBorder()
                }

                override fun onClickOther(position: Int) {
                }

                override fun onAlign(align: Int) {
                }

                override fun onEdit() {
                }

                override fun onDelete() {
                }
            })

        // ivNone starts disabled with flow_ic_none_p; it switches to flow_ic_none_n and enabled
        // when a sky is set or restored, and back when cleared.
        requireView().findViewById<ImageView>(R.id.ivNone)
            .setImageResource(R.drawable.flow_ic_none_p)
        requireView().findViewById<ImageView>(R.id.ivNone)
            .isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivNone).setOnClickListener {
            setSky(null)
        }
        requireView().findViewById<TextView>(R.id.btnGallery).setOnClickListener {
            mAlbumContracts?.launch(null)
        }
    }

    private fun restoreSelected() {
        mFlowViewModel.getShortVideo().mediaInfo.skyInfo?.also {
            //恢复已选中的天空
            requireView().findViewById<ViewPager2>(R.id.viewpager).post {
                // setCheck receives the sort id and lastCheck is read back as the index used for
                // the strip scroll and the unanimated pager jump.
                mTitleAdapter.setCheck(it.sort.id)
                val last = mTitleAdapter.lastCheck
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(last)
                requireView().findViewById<ViewPager2>(R.id.viewpager)
                    .setCurrentItem(last, false)
                requireView().findViewById<ImageView>(R.id.ivNone)
                    .setImageResource(R.drawable.flow_ic_none_n)
                requireView().findViewById<ImageView>(R.id.ivNone)
                    .isEnabled = true
            }
        }
    }

    private fun saveUndo(op: String): MediaUndo? {
        // Only the first change while mIsModify is false yields a snapshot of mediaInfo taken
        // before the change; later calls return null, which setSky still passes to onModifyDraft.
        if (!mIsModify) {
            mIsModify = true
            return MediaUndo(op, mFlowViewModel.getShortVideo().mediaInfo.onCopy())
        }
        return null
    }

    /**
     * 天空分割
     */
    fun segmentation() {
        // The snapshot is taken off the main thread, the engine call is made on the main thread;
        // with no cover nothing else happens.
        lifecycleScope.launch(Dispatchers.IO) {
            val cover = captureCover()
            cover?.also {
                //获取抠图配置
                val config = EngineManager.getMattingConfig(1)
                withContext(Dispatchers.Main) {
                    // A null config sends the flow to the model-download branch below instead of
                    // segmenting.
                    config?.also {
                        EngineManager.asyncSegmentation(cover, it,
                            object : OnEngineSegmentationListener {
                                override fun onSuccess(
                                    srcBuffer: ByteBuffer,
                                    width: Int,
                                    height: Int
                                ) {
                                }

                                override fun onSuccess(bitmap: Bitmap) {
                                    //判断是否有透明背景
                                    if (!FlowUtils.hasAlpha(bitmap)) {
                                        onToast(getString(R.string.flow_not_sky))
                                    }
                                }

                                override fun onFail(code: Int, msg: String) {
                                    //抠图失败
                                    onToast(msg)
                                }
                            }
                        )
                    } ?: also {
                        // 启动抠图提醒
                        if (mSegmentationViewModel.isCancelDownloadModel()) {
                            // 不再提醒直接启动下载流程
                            mSegmentationViewModel.addDownModel()
                            // After checkModel(false) the download starts; a successful download
                            // calls segmentation again, which fetches the config afresh.
                            val modelHelper = ModelAssetHelper()
                            modelHelper.checkModel(false)
                            startDownModel(modelHelper, { _, _ ->
                                // 再次触发抠图
                                segmentation()
                            }, {
                                onToast("Model file does not exist")
                            })

                        } else {
                            onToast("Model file does not exist")
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a sky when info is given, or removes it when null; both paths end with the overlay,
     * draft refresh and undo hand-off at the bottom.
     */
    fun setSky(info: SkyInfo?) {
        var ownloadMedia: MediaObject? = null
        val mediaInfo = mFlowViewModel.getShortVideo().mediaInfo
        var undo: MediaUndo? = null
        info?.also {
            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(R.drawable.flow_ic_none_n)
            requireView().findViewById<ImageView>(R.id.ivNone)
                .isEnabled = true
            // If info carries no media, skyInfo is left unchanged and ownloadMedia stays null, so
            // the error toast below is shown.
            it.media?.also { media->
                //记录之前的位置相关信息
                mediaInfo.skyInfo?.media?.also { oldMedia ->
                    val asp = media.width.toFloat() / media.height
                    val oldRect = oldMedia.showRectF
                    var openX: Float = min(oldRect.width(), oldRect.height()) / 2
                    var openY = openX
                    if (asp > ValueManager.previewAsp) { //横视频
                        openX = openX * asp / ValueManager.previewAsp
                    } else {
                        openY = openY / asp * ValueManager.previewAsp
                    }
                    media.showRectF = RectF(
                        oldRect.centerX() - openX,
                        oldRect.centerY() - openY,
                        oldRect.centerX() + openX,
                        oldRect.centerY() + openY
                    )
                    media.showAngle = oldMedia.showAngle
                }
                //挂载天空
                if (mediaInfo.skyInfo?.media == null) {
                    // A first sky is centred and covers the whole preview on its short axis: media
                    // asp 1.78 on a preview asp 0.5625 gives openX 1.58, so x runs -1.08..2.08 and
                    // y 0..1.
                    val asp = media.width.toFloat() / media.height
                    var openX = 0.5f
                    var openY = openX
                    if (asp > ValueManager.previewAsp) { //横视频
                        openX = 0.5f * asp / ValueManager.previewAsp
                    } else {
                        openY = 0.5f / asp * ValueManager.previewAsp
                    }
                    media.showRectF = RectF(
                        0.5f - openX,
                        0.5f - openY,
                        0.5f + openX,
                        0.5f + openY
                    )
                }
                // The undo label says revise when getAnimSize() is above zero and increase
                // otherwise; the snapshot is taken before skyInfo is replaced, so it holds the
                // previous state.
                undo = saveUndo(
                    if (mediaInfo.getAnimSize() > 0) {
                        getString(R.string.flow_undo_media) + " " + getString(
                            R.string.flow_undo_revise
                        ) + " " + getString(R.string.flow_menu_sky)
                    } else {
                        getString(R.string.flow_undo_media) + " " + getString(
                            R.string.flow_undo_increase
                        ) + " " + getString(R.string.flow_menu_sky)
                    }
                )
                mediaInfo.skyInfo = it
                // ownloadMedia is only set when mediaInfo has a mediaObject, so without one the
                // sky is stored but the error toast still appears.
                mediaInfo.mediaObject?.also { mediaObj->
                    //记录已加载的天空
                    EngineManager.modifyExtra(mediaObj, true)
                    ownloadMedia = mediaObj
                }
            }
            if (ownloadMedia == null) {
                onToast(getString(R.string.flow_media_error))
            }
        } ?: also {
            // Clearing takes the undo snapshot first, then unchecks the pager with an empty Sort
            // and -1, drops skyInfo and turns the engine extra off.
            undo = saveUndo(
                getString(R.string.flow_undo_media) + " " + getString(R.string.flow_undo_delete) + " " + getString(
                    R.string.flow_menu_sky
                )
            )
            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(R.drawable.flow_ic_none_p)
            requireView().findViewById<ImageView>(R.id.ivNone)
                .isEnabled = false
            mPagerAdapter?.setChecked(Sort(), -1)
            mediaInfo.skyInfo = null
            //删除裁剪的天空
            mediaInfo.mediaObject?.also {
                EngineManager.modifyExtra(it, false)
            }
        }
        // Redraws the overlay from the updated skyInfo before the draft is rebuilt and the
        // (possibly null) undo is passed on.
        showFrame()
        mFlowViewModel.onRefresh(ProjectDraftBuild)
        mFlowViewModel.onModifyDraft(undo)
    }

    private fun showFrame() {
        val info = mFlowViewModel.getShortVideo().mediaInfo.skyInfo
        info?.media?.also {
            val showRectF = it.showRectF
            // An empty rect is reset to the full preview 0,0,1,1 and written back to the media
            // before drawing.
            if (showRectF.isEmpty) {
                showRectF[0f, 0f, 1f] = 1f
                it.showRectF = showRectF
                it.refresh()
            }
            // Inverse of onRectChange: fractions are scaled by the preview size, e.g. 0.25 on a
            // 720-wide preview becomes 180.
            val rectF = RectF(
                showRectF.left * ValueManager.previewWidth,
                showRectF.top * ValueManager.previewHeight,
                showRectF.right * ValueManager.previewWidth,
                showRectF.bottom * ValueManager.previewHeight
            )
            mDragView.setData(rectF, -it.showAngle.toFloat())
        } ?: also {
            // No sky means an empty rect on the overlay.
            mDragView.setShowRect(RectF())
        }
    }

    private fun startDownModel(
        helper: ModelAssetHelper,
        callbackSuccess: (String, String) -> Unit,
        callbackFail: () -> Unit
    ) {
        // Progress 0.425 is shown as "42.5 %"; complete counts as success only when both paths are
        // non-null, otherwise the failure callback runs.
        helper.startDownload(context, object : ModelAssetHelper.Callback {
            override fun begin() {
                showLoading(getString(R.string.common_downloading), true, true)
            }

            override fun failed() {
                hideLoading()
                callbackFail()
            }

            override fun complete(bin: String?, param: String?) {
                hideLoading()
                if (bin != null && param != null) {
                    callbackSuccess(bin, param)
                } else {
                    callbackFail()
                }
            }

            override fun progress(progress: Float) {
                showLoading(String.format("%.1f %%", progress * 100), true, true)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_segmentation
    }

    override fun getRestoreId(sort: Sort): String {
        // Falls back to "0" when no sky or no network data is set.
        return mFlowViewModel.getShortVideo().mediaInfo.skyInfo?.networkData?.id ?: "0"
    }

    override fun init() {
        // initView and initSort must precede the observers, which use mDragView and mTitleAdapter.
        initView()
        initSort()
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            // The overlay is hidden during playback and shown when paused.
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnPlay)
                .setImageResource(if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        }
        mSegmentationViewModel.sortLiveData.observe(viewLifecycleOwner) {
            // On failure the exception text is shown as a toast.
            it.getOrNull()?.also { sortList ->
                mSegmentationViewModel.setDataList(ArrayList(sortList))
                mTitleAdapter.notifyDataSetChanged()
                initPager(sortList)
                restoreSelected()
            } ?: run {
                onToast(it.exceptionOrNull().toString())
            }
        }
        val dataList = mSegmentationViewModel.dataList
        // A cached list is reused directly; otherwise refresh is expected to feed the sortLiveData
        // observer, which builds the pager then.
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
        } else {
            mSegmentationViewModel.refresh()
        }
        showFrame()
        // Segmentation is started on every init, after the frame is drawn.
        segmentation()
    }

    override fun initRegisterContract() {
        mAlbumContracts = SdkHelper.getAlbumContracts()?.let {
            // Only the first picked path is used; it becomes a SkyInfo under Sort("0", "local")
            // named after the file.
            registerForActivityResult(it) { paths ->
                if (paths != null && paths.isNotEmpty()) {
                    val sort = Sort("0", "local")
                    val networkData = NetworkData("${File(paths[0]).name}")
                    val item = SkyInfo(sort, networkData)
                    item.localPath = paths[0]
                    setSky(item)
                }
            }
        }
    }


    override fun isDownload(
        sort: Sort,
        category: CategoryInfo,
    ): Boolean {
        // Looks up the file key with an .mp4 extension in the media directory and asks
        // FlowPathUtils whether it exists there.
        val localPath = FlowPathUtils.getMediaPath(FlowPathUtils.getKey(category.networkData.file) + ".mp4")
        return FlowPathUtils.isDownload(localPath)
    }

    override fun onBackPressed(): Int {
        // Saves the draft before closing through the listener; always returns 0.
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    override fun onCategory(
        sort: Sort,
        category: CategoryInfo,
        position: Int,
    ) {
        val item = SkyInfo(sort, category.networkData)
        val localPath = item.localPath
        // An already present local file is applied at once; otherwise downPath is copied to
        // localPath on the IO dispatcher and applied on the main thread, and a missing path on
        // either side ends in an error toast.
        if (FlowPathUtils.isDownload(localPath)) {
            setSky(item)
        } else {
            val downPath = category.downPath
            if (localPath != null && downPath != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.syncCopyFile(File(downPath), File(localPath), null)
                    withContext(Dispatchers.Main) {
                        setSky(item)
                    }
                }
            } else {
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): SegmentationFragment {
            return SegmentationFragment()
        }
    }
}
