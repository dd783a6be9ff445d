/*
 * Lets the user pick a crop frame over a live preview of one image or video, then either saves the
 * result as a new draft or hands the crop back to the caller. init picks the mode from the intent:
 * a path extra gives mode 1, and a MediaObject extra gives mode 2. The media plays through
 * mVirtualVideo built into videoView, while pcvView draws the movable frame. The aspect buttons
 * and pcvView callbacks keep mCropAsp current. On the first prepared callback, pcvView is
 * initialized from mCropAsp and the old rects, and onClickNext later reads its crop rect back.
 */
package com.dalrivio.veflow.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Build
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.elvivik.allcommon.dialog.DialogUtils
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowPathContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.contracts.CropContracts
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.widget.ProportionalCropView

import java.io.File

import kotlinx.android.synthetic.main.flow_activity_crop.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keys of the two launch extras. newInstance and init repeat these values as literals, so a rename
 * must change all three places.
 */
private const val PARAM_PATH = "param_path"
private const val MEDIA = "media"

/**
 * 裁剪页
 */
class CropActivity : BaseFlowActivity() {
    companion object {
        /**
         * Images wider or taller than this many pixels are downscaled off the main thread before
         * preview. For example, 3000x2000 qualifies, while 1920x1080 does not.
         */
        private const val MAX_IMAGE_WH = 1920

        @JvmStatic
        fun newInstance(context: Context, path: String): Intent {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra("param_path", path)
            return intent
        }

        fun newInstance(context: Context, mediaObject: MediaObject): Intent {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra("media", mediaObject)
            return intent
        }
    }

    /**
     * Set by init. Any other value, such as the initial 0 before init runs, makes onClickNext show
     * only an error toast.
     */
    private var mFunctionModel: Int = 0   // 1 裁剪并保存草稿  2裁剪单镜头
    /**
     * Assigned in mediaScale's posted callback for mode 1, or in init for mode 2. It is replaced
     * when an image is rescaled or when the incoming object is copied.
     */
    internal lateinit var mMediaObject: MediaObject
    private val mVirtualVideo = VirtualVideo()
    internal var mContainerWidth: Float = ValueManager.previewWidth
    internal var mContainerHeight: Float = ValueManager.previewHeight
    /**
     * Crop and show areas as fractions of the media size, full frame by default. pcvView.init
     * receives them on the first prepare.
     */
    private var mOldCropRectF: RectF = RectF(0f, 0f, 1f, 1f)
    private var mOldShowRectF: RectF = RectF(0f, 0f, 1f, 1f)
    /**
     * Native width-to-height ratio of the media; for example, 1920x1080 gives about 1.78. The
     * Original button restores it.
     */
    internal var mDefault: Float = 1.0f
    internal var mCropAsp: Float = 1.0f
    /**
     * Aspect of rlVideo, measured in a posted callback. It sets the preview ratio of both
     * videoView and mVirtualVideo.
     */
    private var mVideoAsp: Float = 1.0f

    override fun getLayoutId(): Int {
        return R.layout.flow_activity_crop
    }

    private fun initView() {
        tvTotalTitle.text = getString(R.string.flow_crop)
        tvTotalTitle.visibility = View.VISIBLE
        btnExport.text = getString(R.string.flow_next)
        btnExport.setOnClickListener {
            val path = mMediaObject.mediaPath
            if (path!=null) onClickNext(path);
        }
        btnClose.setOnClickListener {
            onBackPressed()
        }

        /** 裁剪-原始 */
        btnOrigin.setOnClickListener {
            // Each preset follows one order: leave free mode, set mCropAsp, push it to pcvView,
            // clear all buttons with showMenu, and only then select itself.
            pcvView.setFree(false)
            mCropAsp = mDefault
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btnOrigin.isSelected = true
        }
        /** 裁剪-自由 */
        btnFree.setOnClickListener {
            // Free mode starts from the current mCropAsp. While the user drags, onAsp keeps
            // mCropAsp updated.
            pcvView.setFree(true)
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btnFree.isSelected = true
        }
        /** 裁剪-1:1 */
        btn1x1.setOnClickListener {
            pcvView.setFree(false)
            mCropAsp = 1f
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btn1x1.isSelected = true
        }
        /** 裁剪-3:4 */
        btn3x4.setOnClickListener {
            pcvView.setFree(false)
            mCropAsp = 3f / 4f
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btn3x4.isSelected = true
        }
        /** 裁剪-9:16 */
        btn9x16.setOnClickListener {
            pcvView.setFree(false)
            mCropAsp = 9f / 16f
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btn9x16.isSelected = true
        }
        /** 裁剪-2.35:1 */
        btn235x1.setOnClickListener {
            pcvView.setFree(false)
            mCropAsp = 2.35f
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btn235x1.isSelected = true
        }
        /** 裁剪-4:3 */
        btn4x3.setOnClickListener {
            pcvView.setFree(false)
            mCropAsp = 4f / 3f
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btn4x3.isSelected = true
        }
        /** 裁剪-16:9 */
        btn16x9.setOnClickListener {
            pcvView.setFree(false)
            mCropAsp = 16f / 9f
            pcvView.setCropAsp(mCropAsp)
            showMenu()
            btn16x9.isSelected = true
        }

        pcvView.setListener(object : ProportionalCropView.OnProportionalListener {
            override fun onDown() {

            }

            override fun onChange(rectF: RectF) {
                mMediaObject.showRectF = rectF
                mMediaObject.refresh()
            }

            override fun onAsp(asp: Float) {
                mCropAsp = asp
            }

            override fun getMediaSize(): IntArray {
                return intArrayOf(mMediaObject.width, mMediaObject.height);
            }

            // Integer division drops the remainder, so the angle snaps toward zero to a multiple
            // of 90: 135 gives 90, 270 stays 270, and -45 gives 0.
            override fun getAngle(): Int {
                return mMediaObject.showAngle / 90 * 90
            }
        })
        pcvView.setShadowColor(ContextCompat.getColor(this, R.color.flow_main_background_mask))

        videoView.setOnPlaybackListener(object : PlayerControl.PlayerListener {
            var first = true
            // Shows the error code, then goes through onBackPressed, which asks for confirmation
            // rather than closing at once.
            override fun onPlayerError(what: Int, extra: Int): Boolean {
                onToast("code:$what  ${getString(R.string.flow_preview_error)}")
                onBackPressed()
                return true
            }

            // pcvView is initialized only on the first prepare, posted to the view's message
            // queue, and the rect it returns becomes the media's showRectF. Later prepares leave
            // the frame as the user set it.
            override fun onPlayerPrepared() {
                if (first) {
                    pcvView.post {
                        pcvView.init(
                            mCropAsp,
                            mOldCropRectF,
                            mOldShowRectF,
                            mMediaObject
                        ).let {
                            mMediaObject.showRectF = it
                            mMediaObject.refresh()
                        }
                    }
                }
                first = false
            }

            override fun onPlayerCompletion() {

            }

            override fun onGetCurrentPosition(time: Float) {

            }
        })
    }

    /**
     * Rebuilds the preview: videoView is reset, then one scene holding the media is added to
     * mVirtualVideo and built into the view. A build failure is only printed, and the screen stays
     * open.
     */
    internal fun loadVideo(media: MediaObject) {
        videoView.reset()
        videoView.setPreviewAspectRatio(mVideoAsp)
        val color = ContextCompat.getColor(this, R.color.flow_main_background)
        videoView.setBackgroundColor(color)
        videoView.setViewBackgroundColor(color)

        mVirtualVideo.setPreviewAspectRatio(mVideoAsp)
        val scene = VirtualVideo.createScene()
        scene.addMedia(media)
        scene.setBackground(color)
        mVirtualVideo.addScene(scene)
        mVirtualVideo.setOriginalMixFactor(0)
        try {
            mVirtualVideo.build(videoView)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
        }
    }

    private fun mediaScale(path: String) {
        // Posting waits for rlVideo to be measured, because its size is needed for mVideoAsp.
        rlVideo.post {
            mVideoAsp = rlVideo.width * 1f / rlVideo.height
            try {
                mMediaObject = MediaObject(path)
                if (mMediaObject.mediaType == MediaType.MEDIA_IMAGE_TYPE) {
                    // Oversized images go through FlowUtils.mediaScale on the IO dispatcher behind
                    // a loading indicator, and a null result keeps the original object. The ratio
                    // and size fields are then set on the main thread before loadVideo, using the
                    // same steps as the two branches below.
                    if (mMediaObject.width > MAX_IMAGE_WH || mMediaObject.height > MAX_IMAGE_WH) {
                        showLoading()
                        lifecycleScope.launch(Dispatchers.IO) {
                            FlowUtils.mediaScale(mMediaObject,MAX_IMAGE_WH)?.let {
                                mMediaObject = MediaObject(it)
                            }
                            withContext(Dispatchers.Main) {
                                mDefault = mMediaObject.width * 1f / mMediaObject.height
                                mContainerWidth = mMediaObject.width.toFloat()
                                mContainerHeight = mMediaObject.height.toFloat()
                                mCropAsp = mDefault
                                loadVideo(mMediaObject)
                                hideLoading()
                            }
                        }
                    } else {
                        mDefault = mMediaObject.width * 1f / mMediaObject.height
                        mContainerWidth = mMediaObject.width.toFloat()
                        mContainerHeight = mMediaObject.height.toFloat()
                        mCropAsp = mDefault
                        loadVideo(mMediaObject)
                    }
                } else {
                    mDefault = mMediaObject.width * 1f / mMediaObject.height
                    mContainerWidth = mMediaObject.width.toFloat()
                    mContainerHeight = mMediaObject.height.toFloat()
                    mCropAsp = mDefault
                    loadVideo(mMediaObject)
                }
            } catch (e: Exception) {
                // Any exception in this block shows a format error and closes the screen.
                onToast(getString(R.string.flow_format_error))
                finish()
            }
        }
    }

    private fun onClickNext(path: String) {
        when (mFunctionModel) {
            1 -> {
                // Mode 1 runs on the IO dispatcher. The current millis names the draft folder and
                // stamps the Draft, and a null folder path stops with a toast.
                lifecycleScope.launch(Dispatchers.IO) {
                    val time = System.currentTimeMillis()
                    val representative = FlowPathUtils.getDraftPath(time.toString()).also {
                        if (it == null) {
                            onToast("draft path is null")
                            return@launch
                        }
                    }
                    var draft = Draft(time, representative!!)

                    draft.author = FlowSdkInit.flowConfig.uuid
                    // The crop rect is fractional, so multiplying by the width and height of a
                    // fresh object for path gives pixels of the source file, even when the preview
                    // used a downscaled copy. For example, left 0.25 on a 1920-wide source gives
                    // 480.
                    val cropRect = pcvView.getCropRectF()[1]
                    var projectDraft = ProjectDraft(draft)
                    val im = MediaObject(path).also {
                        it.setClearImageDefaultAnimation(true)
                        it.clipRectF = RectF(
                            cropRect.left * it.width,
                            cropRect.top * it.height,
                            cropRect.right * it.width,
                            cropRect.bottom * it.height
                        )
                        it.showAngle = mMediaObject.showAngle
                    }

                    // A rejected media aborts here, before saveDraftJson runs.
                    try {
                        projectDraft.mediaInfo.scene = (
                            VirtualVideo.createScene().also {
                                it.addMedia(im)
                            }
                        )
                    } catch (e: InvalidArgumentException) {
                        onToast(e.toString())
                        return@launch
                    }
                    projectDraft.asp = mCropAsp
                    projectDraft.saveDraftJson()
                    // A content Uri is resolved to an absolute path before the file is copied as
                    // cover.jpg into the draft folder. Plain paths are copied directly.
                    if (UriUtils.isUri(path)) {
                        val absolutePath = UriUtils.getAbsolutePath(
                            this@CropActivity,
                            path
                        )
                        FileUtils.syncCopyFile(
                            File(absolutePath ?: ""),
                            File(projectDraft.draft.localpath, "cover.jpg"),
                            null
                        )
                    } else {
                        FileUtils.syncCopyFile(
                            File(path),
                            File(projectDraft.draft.localpath, "cover.jpg"),
                            null
                        )
                    }
                    // The draft counts as saved only when the id from insertDraft is positive. In
                    // that case the id goes back to the caller through FlowPathContracts and the
                    // screen closes; otherwise a toast is shown and the screen stays open.
                    var draftSource = FlowSdkInit.draftSource
                    val id = draftSource.insertDraft(projectDraft.draft)
                    draft.id = id.toLong()
                    if (projectDraft.draft.id > 0) {
                        setResult(
                            Activity.RESULT_OK, FlowPathContracts.getIntent(
                                projectDraft.draft.id
                            )
                        )
                        finish()
                    } else {
                        onToast("draft save failed")
                    }
                }
            }
            2 -> {
                // Mode 2 saves nothing and returns the same fractional crop rect through
                // CropContracts.
                val cropRectF = pcvView.getCropRectF()[1]
                setResult(Activity.RESULT_OK, CropContracts.getIntent(cropRectF!!))
                finish()
            }
            else -> {
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    /**
     * Clears all eight ratio buttons. Callers select one afterwards, so calling this after a
     * selection would undo it.
     */
    private fun showMenu() {
        btnFree.isSelected = false
        btnOrigin.isSelected = false
        btn1x1.isSelected = false
        btn3x4.isSelected = false
        btn9x16.isSelected = false
        btn235x1.isSelected = false
        btn4x3.isSelected = false
        btn16x9.isSelected = false
    }

    override suspend fun initPermissions(): MutableList<Permission> {
        // Storage read permission is requested only below Android 13. From 13 on, or when
        // getPermission returns null, the list stays empty.
        val permissions = mutableListOf<Permission>()
        // 获取sdcard读取权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) CommonUtils.getPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)?.let {
            it.icon = R.drawable.common_ic_permission_storage
            permissions += it
        }
        return permissions
    }

    /**
     * Setup waits until the base class reports that permissions were granted.
     */
    override fun permissionsSuccess() {
        init()
    }

    override fun init() {
        initView()
        val path = intent.getStringExtra("param_path")
        // A path means new media. Loading waits for layout inside mediaScale, and Original is
        // preselected because mCropAsp starts as the native ratio.
        if (path != null) {
            mediaScale(path)
            showMenu()
            btnOrigin.isSelected = true
            mFunctionModel = 1
        } else {
            // Without either extra, init returns here, leaving only the listeners from initView in
            // place.
            val mediaObject = intent.getParcelableExtra<MediaObject>("media") ?: return
            mMediaObject = mediaObject
            mContainerWidth = ValueManager.previewWidth
            mContainerHeight = ValueManager.previewHeight
            /* 初始化当前比例 */
            val clipRectF = mMediaObject.clipRectF
            // The starting ratio prefers the saved clip, then the show rect scaled by previewAsp,
            // then the media's own size. Example: a show rect 0.5 wide and 1 tall in a 16:9
            // preview gives 0.5 x 1.78, about 0.89.
            mCropAsp = if (clipRectF?.isEmpty == false) {
                clipRectF.width() / clipRectF.height()
            } else {
                val showRectF = mMediaObject.showRectF

                if (showRectF?.isEmpty == false) {
                    showRectF.width() / showRectF.height() * ValueManager.previewAsp
                } else {
                    mMediaObject.width * 1f / mMediaObject.height
                }
            }
            // 以前的裁剪区域
            val clipRectF1 = mMediaObject.clipRectF
            // The saved pixel clip becomes fractions of the media size; for example, left 480 on a
            // 1920-wide media gives 0.25.
            if (clipRectF1?.isEmpty == false) {
                mOldCropRectF = RectF(
                    clipRectF1.left / mediaObject.width,
                    clipRectF1.top / mediaObject.height,
                    clipRectF1.right / mediaObject.width,
                    clipRectF1.bottom / mediaObject.height
                )
            }
            // The working copy drops clip, alpha and rotation, so the whole source frame is
            // previewed under the crop view.
            mMediaObject = mMediaObject.copy().also {
                it.clipRectF = null
                it.alpha = 1f
                it.showAngle = 0
            }
            // A fresh object from the same path supplies the native ratio for the Original button.
            val mediaObject2 = MediaObject(mMediaObject.mediaPath)
            mDefault = mediaObject2.width * 1f / mediaObject2.height
            rlVideo.post {
                mVideoAsp = rlVideo.width * 1f / rlVideo.height
                loadVideo(mMediaObject)
            }
            // The button is then picked by exact float comparison in this order. The native ratio
            // wins over the presets, so a 9:16 source cropped at 9:16 selects Original, and a
            // ratio that matches no preset bit for bit falls to free mode.
            showMenu()
            // 选中
            if (mCropAsp == mDefault) {
                btnOrigin.isSelected = true
            } else if (mCropAsp == 1f) {
                btn1x1.isSelected = true
            } else if (mCropAsp == 3f / 4f) {
                btn3x4.isSelected = true
            } else if (mCropAsp == 9f / 16f) {
                btn9x16.isSelected = true
            } else if (mCropAsp == 2.35f) {
                btn235x1.isSelected = true
            } else if (mCropAsp == 4f / 3f) {
                btn4x3.isSelected = true
            } else if (mCropAsp == 16f / 9f) {
                btn16x9.isSelected = true
            } else {
                btnFree.isSelected = true
                pcvView.setFree(true)
            }
            mFunctionModel = 2
        }
    }

    /**
     * Both the view and mVirtualVideo are released after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView.cleanUp()
        mVirtualVideo.release()
    }

    /**
     * Back never closes directly. Only the dialog's left button finishes the activity, and the
     * right button does nothing.
     */
    override fun onBackPressed() {
        DialogUtils.showConfirmDialog(this,
            getString(R.string.allcom_exit_without_save),
            getString(R.string.allcom_confirm),
            getString(R.string.allcom_cancel),
            object : DialogUtils.OnDialogClickListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {

                }
            })
    }
}
