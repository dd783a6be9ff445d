/*
 * Edits one draft as a looping video preview. The draft id comes from the launching intent and is
 * loaded through FlowViewModel. Every status the view model emits first pauses playback, then
 * either rebuilds the shared VirtualVideo, patches it in place, or closes the screen with or
 * without an export result. Undo/redo buttons, a history popup, the export dialog and model
 * downloading all go through the same view model. Setup in init runs only after
 * permissionsSuccess, and mMenuHelper is assigned last, so back handling and menu clicks depend on
 * that setup having finished.
 */
package com.dalrivio.veflow.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.RectF
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elvivik.allcommon.dialog.DialogUtils
import com.bumptech.glide.Glide
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.lannovo.analyzer.ModelAssetHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.exception.InvalidStateException
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.engine.EngineManager
import com.dalrivio.engine.listener.OnEngineExtraListener
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ExportConfig
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.bean.type.ProjectDraftEffect
import com.dalrivio.veflow.bean.type.ProjectDraftError
import com.dalrivio.veflow.bean.type.ProjectDraftExit
import com.dalrivio.veflow.bean.type.ProjectDraftExport
import com.dalrivio.veflow.bean.type.ProjectDraftFirst
import com.dalrivio.veflow.bean.type.ProjectDraftFlow
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.entry.FlowIDContracts
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.helper.ExportHelper
import com.dalrivio.veflow.helper.MenuHelper
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.listener.OnFlowListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SegmentationViewModel
import com.dalrivio.veflow.widget.DialogExport
import com.dalrivio.veflow.widget.dialog.HistoryPopup
import kotlinx.android.synthetic.main.flow_activity_picture_flow.*
import kotlinx.coroutines.launch
import kotlin.math.abs


/**
 * 流动图片编辑页面
 */
class PictureFlowActivity : BaseExportActivity(), OnFlowListener {

    /**
     * 通过草稿ID创建
     */
    companion object {
        /**
         * 创建
         */
        @JvmStatic
        fun newInstance(context: Context,id:Long): Intent {
            // The draft id travels under the "param_id" extra; init reads it with a default of -1
            // and closes on any negative value, so callers must pass a non-negative id.
            return Intent(context, PictureFlowActivity::class.java).apply {
                putExtra("param_id",id)
            }
        }

    }

    /**
     * Created on first access and scoped to this activity, so every observer and listener below
     * shares one draft, its undo history and its play status.
     */
    private val mViewModel: FlowViewModel by lazy {
        ViewModelProvider(this)[FlowViewModel::class.java]
    }

    /**
     * Used only in registerExtra, to decide whether the missing model may be downloaded and to
     * record that a download was started.
     */
    private val mSegmentationViewModel: SegmentationViewModel by lazy {
        ViewModelProvider(this)[SegmentationViewModel::class.java]
    }

    /**
     * Holds the latest history popup; both long-press handlers replace it, and its item callback
     * dismisses the popup through this field.
     */
    private var mHistoryPopup: HistoryPopup? = null

    /**
     * 预览使用的集合
     */
    private val mVirtualVideo = VirtualVideo()

    /**
     * Assigned at the end of init, so onBackPressed and onMenu must not run before init has
     * completed.
     */
    private lateinit var mMenuHelper: MenuHelper

    /**
     * Kept so that onClickExport can refuse to open a second dialog while one is already showing.
     */
    private var mDialogExport: DialogExport? = null

    /**
     * 初始化视频预览
     */
    private fun initVideo() {
        videoView.setOnPlaybackListener(object : PlayerControl.PlayerListener {
            // Belongs to this one listener object, so onFirstLoad runs only after the first
            // prepare; later rebuilds prepare again but skip it.
            var first = true
            override fun onPlayerPrepared() {
                // Posted so the container size is read on the main thread after pending work; the
                // preview size is refreshed on every prepare, not just the first.
                pflVideo.post {
                    ValueManager.setPreviewSize(container.width.toFloat(),container.height.toFloat())
                    if (first) {
                        first = false
                        onFirstLoad()
                    }
                }

            }

            // Loops the preview: rewinds to the start and restarts through onVideoStart, which
            // also resets the play icon and status.
            override fun onPlayerCompletion() {
                videoView.seekTo(0f)
                onVideoStart()
            }

            // Returning true reports the error as handled; the loading dialog is hidden and the
            // raw error code is shown in the toast.
            override fun onPlayerError(what: Int, extra: Int): Boolean {
                hideLoading()
                onToast("code:$what  ${getString(R.string.flow_preview_error)}")
                return true
            }

            override fun onGetCurrentPosition(position: Float) {
            }

        })
        // Returns false for every info code; only code 2 has an effect, locking the screen to
        // portrait.
        videoView.setOnInfoListener { what, _, _ ->
            if (what == 2) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            false
        }
    }

    private fun initView() {
        FirebaseAnalyticsUtils.getInstance().logViewEvent("流动图片编辑页")
        // Goes through onBackPressed, so an open menu is closed first and leaving still asks for
        // confirmation.
        btnClose.setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnExport.setOnClickListener {
            onClickExport()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnPlay.setOnClickListener {
            // The choice follows the player's actual state, not the icon, so the two stay
            // consistent even if they drift.
            if (videoView.isPlaying) {
                onVideoPause()
            } else {
                onVideoStart()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //撤销/还原
        btnUndo.setOnClickListener {
            // Steps back exactly one entry; the callback gets a label to show, or null when the
            // step failed.
            mViewModel.onClickAddUndo(1) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_undo) + " " + it)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Lists getHistoryList in a popup; picking an entry passes its index to onUndo, which
        // works out the direction and step count. Returning true consumes the press so the click
        // handler does not also fire.
        btnUndo.setOnLongClickListener {
            mHistoryPopup = HistoryPopup(this, mViewModel.getHistoryList(), object : HistoryPopup.OnClickHistoryListener {
                override fun onClickUndo(index: Int) {
                    mHistoryPopup?.dismiss()
                    onUndo(index)
                }
            })
            // Negative offsets move the popup 90 dp left and 225 dp up from its default spot below
            // the anchor.
            mHistoryPopup?.showAsDropDown(btnUndo, -CommonUtils.dip2px(90f), -CommonUtils.dip2px(225f))
            true
        }
        btnRevoke.setOnClickListener {
            // The redo counterpart of the undo click, also one step, with the same
            // null-means-failure callback.
            mViewModel.onClickReduction(1) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_reduction) + " " + it)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnRevoke.setOnLongClickListener {
            mHistoryPopup = HistoryPopup(this, mViewModel.getHistoryList(),  object : HistoryPopup.OnClickHistoryListener {
                override fun onClickUndo(index: Int) {
                    mHistoryPopup?.dismiss()
                    onUndo(index)
                }
            })
            mHistoryPopup?.showAsDropDown(btnRevoke, -CommonUtils.dip2px(90f), -CommonUtils.dip2px(225f))
            true
        }

    }

    private fun initViewModel() {
        mViewModel.getShortVideoStatue().observe(this, Observer {
            onVideoPause()
            when (it) {
                //第一次加载工程，需要提取素材
                is ProjectDraftFirst -> {
                    // Extraction and preview building start together; the loading dialog is hidden
                    // by registerExtra's listener or by its missing-model paths.
                    showLoading()
                    registerExtra(mViewModel.getShortVideo())
                    loadVideo()
                }
                //加载工程内容
                is ProjectDraftBuild -> {
                    loadVideo()
                }
                //工程内容变动
                is ProjectDraftFlow -> {
                    // With fresh set only the flow effect is pushed into the running preview;
                    // otherwise the whole preview is rebuilt through loadFlow.
                    if (it.fresh) {
                        //只更新流动效果
                        DataManager.uploadFlow(mVirtualVideo,videoView,mViewModel.getShortVideo())
                    } else {
                        loadVideo(true)
                    }
                }
                //背景内容切换
                is ProjectDraftEffect -> {
                    // Background and music changes are applied to the existing preview without a
                    // rebuild.
                    DataManager.uploadEffect(mVirtualVideo,videoView,mViewModel.getShortVideo())
                }
                //音乐切换
                is ProjectDraftMusic -> {
                    DataManager.uploadMusic(mVirtualVideo,videoView,mViewModel.getShortVideo())
                }
                //异常
                is ProjectDraftError -> {
                    onToast(it.msg)
                    finish()
                }
                //退出
                is ProjectDraftExit -> {
                    FlowPathUtils.clearTemporary()
                    hideLoading()
                    finish()
                }
                //导出
                is ProjectDraftExport -> {
                    // The caller gets RESULT_OK with the view model's export path, and temporary
                    // files are cleared before closing.
                    setResult(Activity.RESULT_OK, FlowIDContracts.getIntent(mViewModel.getExportPath()))
                    FlowPathUtils.clearTemporary()
                    finish()
                }
            }
        })

        mViewModel.getUndoLiveData().observe(this, Observer {
            // Recomputed on every history change: each button is enabled only while its stack has
            // at least one entry.
            btnUndo.isEnabled = mViewModel.getUndoSize() > 0
            btnRevoke.isEnabled = mViewModel.getReductionSize() > 0
        })
    }

    /**
     * 加载工程
     */
    private fun loadVideo(flow:Boolean = false) {
        val shortVideo = mViewModel.getShortVideo()
        // Without a scene nothing is built; the failure is reported through the view model
        // instead.
        if (shortVideo.mediaInfo.scene == null) {
            mViewModel.onError(getString(R.string.flow_unknown_error))
        } else {
            // Both the view and the VirtualVideo are reset first so media from the previous build
            // is not carried into the new one.
            videoView.reset()
            mVirtualVideo.reset()
            videoView.setBackgroundColor(Color.BLACK)
            videoView.setViewBackgroundColor(ContextCompat.getColor(this,R.color.flow_main_background))
            videoView.setPreviewAspectRatio(shortVideo.asp)
            videoView.setPreviewAspectRatio(shortVideo.asp)
            pflVideo.setAspectRatio(shortVideo.asp)
            // Every build forces a 6 second duration and a full-frame show rectangle, using
            // normalized coordinates from 0 to 1, before media are loaded.
            shortVideo.duration = 6f
            shortVideo.mediaInfo.setShowRectF(RectF(0f,0f,1f,1f))
            if (flow) {
                DataManager.loadFlow(mVirtualVideo,shortVideo)
            } else {
                DataManager.loadShort(mVirtualVideo,shortVideo)
            }
            // An InvalidStateException is only printed, so the preview stays empty without any
            // status change or toast.
            try {
                mVirtualVideo.build(videoView)
            }catch (e:InvalidStateException){
                e.printStackTrace()
            }
        }
    }

    /**
     * 导出
     */
    private fun onClickExport() {
        if (mDialogExport != null && mDialogExport!!.isShowing) {
            return
        }
        mDialogExport = DialogExport.Builder(this)
            .setListener(object : DialogExport.OnClickExportListener {
                override fun isMusic(): Boolean {
                    // Music options apply only when the draft has at least one music entry.
                    return mViewModel.getShortVideo().musicList.size > 0
                }

                override fun onCancel() {
                    mDialogExport?.dismiss()
                }

                override fun onClickExport(info: ExportConfig) {
                    mDialogExport?.dismiss()
                    export(info)
                }

            }).create()
        mDialogExport?.show()
    }

    /**
     * 第一次恢复数据
     */
    private fun onFirstLoad() {
        val shortVideo = mViewModel.getShortVideo()
        // Only cloud drafts are restored. The restore runs in the lifecycle scope; afterwards the
        // flag is cleared and the draft saved, so later first loads skip this step.
        if (shortVideo.isCloudDraft){
            lifecycleScope.launch {
                TemplateHelper.firstRestore(shortVideo,getEditorVideo(),getEditorView())
                shortVideo.isCloudDraft = false
                mViewModel.saveDraft(false)
            }
        }
    }

    /**
     * 回退/撤销
     */
    internal fun onUndo(index: Int) {
        // The sign of i picks the direction: with 5 undo entries, index 2 gives -3 and undoes 3
        // steps, index 7 gives 2 and redoes 2 steps, and index 5 does nothing.
        val i = index - mViewModel.getUndoSize()
        if (i < 0) {
            mViewModel.onClickAddUndo(abs(i)) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_undo) + " " + it)
                }
            }
        } else if (i > 0) {
            mViewModel.onClickReduction(i) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_reduction) + " " + it)
                }
            }
        }
    }

    /**
     * 提取素材，模型不存在时下载模型
     */
    private fun registerExtra(shortVideo: ProjectDraft) {
        // Any earlier extraction is released before a new one starts, since this method runs again
        // after a model download.
        EngineManager.releaseExtra()
        lifecycleScope.launch {
            var isSuccess = false
            val mattingConfig = EngineManager.getMattingConfig(1)
            if (mattingConfig != null) {
                val mediaObject = shortVideo.mediaInfo.mediaObject
                if (mediaObject != null) {
                    // The flag only records that extraction was started; its outcome arrives
                    // through the listener, which hides the loading dialog either way.
                    isSuccess = true
                    // The second argument is true only when the draft carries sky info.
                    EngineManager.extraMedia(mediaObject,shortVideo.mediaInfo.skyInfo != null,
                        mattingConfig,object :OnEngineExtraListener{
                            override fun init() {
                                hideLoading()
                            }
                            override fun onFail(code: Int, msg: String) {
                                hideLoading()
                            }
                        })
                }
            }

            // When the matting config or the media object is missing, the model is downloaded only
            // if isCancelDownloadModel() is set. On success, ProjectDraftFirst is emitted again, so
            // this method runs once more.
            if (!isSuccess) {
                val isCancelDownloadModel = mSegmentationViewModel.isCancelDownloadModel()
                if (isCancelDownloadModel) {
                    mSegmentationViewModel.addDownModel()
                    val assetHelper = ModelAssetHelper()
                    assetHelper.checkModel(false)
                    // The success callback ignores the returned paths and simply re-emits
                    // ProjectDraftFirst.
                    startDownModel(assetHelper,{ _, _ ->
                        mViewModel.onRefresh(ProjectDraftFirst)
                    },{
                        hideLoading()
                        onToast("Model file does not exist")
                    })
                }else {
                    hideLoading()
                    onToast("Model file does not exist")
                }
            }
        }
    }

    /**
     * 下载模型
     */
    internal fun startDownModel(assetHelper:ModelAssetHelper,callbackSuccess:(bin:String,data:String)->Unit,callbackFail:()->Unit) {
        assetHelper.startDownload(this,object : ModelAssetHelper.Callback{
            // A cancellable progress dialog is shown at the start and then refreshed on each
            // progress callback.
            override fun begin() {
                showLoading(getString(R.string.common_downloading),
                    needProgress = true,
                    canCancel = true
                )
            }

            override fun failed() {
                hideLoading()
                callbackFail()
            }

            // Success needs both paths; if either is null the fail callback runs instead.
            override fun complete(bin: String?, param: String?) {
                hideLoading()
                if (bin != null && param != null)
                    callbackSuccess(bin,param)
                else
                    callbackFail()
            }

            override fun progress(progress: Float) {
                // The fraction is shown as a percentage with one decimal, so 0.4567 is displayed
                // as "45.7 %".
                showLoading(String.format("%.1f %%", progress * 100),
                    needProgress = true,
                    canCancel = true
                )
            }

        })
    }

    private fun videoStop() {
        // Stops rather than pauses, while updating the icon and play status the same way
        // onVideoPause does; postValue delivers the status on the main thread later.
        videoView.stop()
        btnPlay.setImageResource(R.drawable.flow_ic_play)
        mViewModel.mPlayStatue.postValue(false)
    }

    override fun exportVideo(info: ExportConfig) {
        // The preview is stopped before the export so it does not keep playing while the export
        // runs.
        videoStop()
        lifecycleScope.launch {
            val shortVideo = mViewModel.getShortVideo()
            val exportHelper = ExportHelper(this@PictureFlowActivity,info,shortVideo)
            try {
                // If the export fails, the catch below rebuilds the preview through
                // ProjectDraftBuild instead of leaving.
                val path = exportHelper.onExport()
                mViewModel.exitFlow(path)
            }catch (e:Exception) {
                mViewModel.onRefresh(ProjectDraftBuild)
                e.message?.let {
                    onToast(it)
                }
            }
        }
    }

    /**
     * Both getters hand the preview objects to the base class and helpers such as TemplateHelper.
     */
    override fun getEditorVideo(): VirtualVideo {
        return mVirtualVideo
    }

    override fun getEditorView(): VirtualVideoView {
        return videoView
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_activity_picture_flow
    }

    override fun init() {
        // -1 is the default when the extra is missing, so any negative id counts as invalid.
        val longExtra = intent.getLongExtra("param_id", -1)
        if (longExtra < 0) {
            //无效的草稿ID
            onToast(getString(R.string.flow_unknown_error))
            finish()
            return
        }
        // Null results are ignored; each non-null draft is passed to the view model.
        mViewModel.getDraftId(longExtra).observe(this,Observer{
            if (it != null) {
                mViewModel.setDraft(it)
            }
        })

        // Click handlers and the player listener are set before the status observers, so the first
        // status already finds them in place.
        initView()
        //拖拽初始化
        DragHelper.init(this,root)
        initVideo()
        initViewModel()
        mMenuHelper = MenuHelper(this,supportFragmentManager,root)
    }

    override suspend fun initPermissions(): MutableList<Permission> {
        val list = ArrayList<Permission>()
        // Storage read permission is requested only below Android 13; from then on the list is
        // empty, and a null from getPermission adds nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) CommonUtils.getPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)?.run {
            icon = R.drawable.common_ic_permission_storage
            list.add(this)
        }
        return list
    }


    override fun onBackPressed() {
        // The menu helper gets the first chance; when it reports the press as handled, no exit
        // dialog is shown.
        if (mMenuHelper.onBackPressed()) {
            return
        }
        DialogUtils.showConfirmDialog(
            this,
            getString(R.string.allcom_exit_without_save),
            getString(R.string.allcom_confirm),
            getString(R.string.allcom_cancel), object : DialogUtils.OnDialogClickListener {
                // Confirming leaves without saving: exitFlow is called with no path and the screen
                // closes.
                override fun onLeft() {
                    mViewModel.exitFlow()
                    finish()
                }

                override fun onRight() {
                }
            })
    }

    /**
     * Releases the preview, its view, the image memory cache and any running extraction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVirtualVideo.release()
        videoView.cleanUp()
        Glide.get(this).clearMemory()
        EngineManager.releaseExtra()
    }

    /**
     * Only the view's id is used to pick the menu level.
     */
    fun onMenu(view:View) {
        mMenuHelper.clickLevelMenu(view.id)
    }
    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the screen leaves the foreground.
        onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // The preview view is refreshed when the screen returns.
        videoView.refresh()
    }

    override fun onVideoPause() {
        videoView.pause()
        btnPlay.setImageResource(R.drawable.flow_ic_play)
        mViewModel.mPlayStatue.postValue(false)
    }

    override fun onVideoStart() {
        videoView.start()
        btnPlay.setImageResource(R.drawable.flow_ic_pause)
        mViewModel.mPlayStatue.postValue(true)
    }

    override fun permissionsSuccess() {
        // All setup waits until permissions are granted, because init runs only from here.
        init()
    }
}

/**
 * The same key that newInstance and init spell out as a literal.
 */
private const val PARAM_ID = "param_id"
