/*
 * Runs one export of a project draft as a suspending call. onExport builds an encoder config from
 * the export settings, picks a GIF or MP4 output path, loads the draft into a new VirtualVideo
 * with an optional watermark, and starts the export with a listener. The listener shows a loading
 * dialog with percent progress, keeps the screen on, then releases the video and passes the result
 * code to exportEnd. exportEnd resumes the coroutine with the output path, or deletes the partial
 * output and fails it with a CoroutineException. Cancelling from the dialog goes through onCancel,
 * which sets a flag that the next progress callback reads.
 */
package com.dalrivio.veflow.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.WindowManager
import com.lannovo.ui.dialog.LoadingDialog
import com.alvaza.BaseVirtual
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.listener.ExportListener
import com.alvaza.models.VideoConfig
import com.alvaza.models.Watermark
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.LoadingUtils
import com.dalrivio.engine.EngineManager
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ExportConfig
import com.dalrivio.veflow.bean.ExportType
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.entry.FlowConfig
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.UriUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * mVirtualVideo, mExportPath and mCancelExport are reset by each onExport call and read by its
 * listener callbacks, so a second onExport started before the first ends overwrites them.
 */
class ExportHelper(val activity: Activity, config: ExportConfig, draft: ProjectDraft) : LoadingDialog.OnLoadingListener {
    private val config: ExportConfig = config
    private val draft: ProjectDraft = draft

    private val mConfig: FlowConfig = FlowSdkInit.flowConfig

    private var mVirtualVideo: VirtualVideo? = null
    private var mExportPath: String? = null
    private var mCancelExport = false

    /**
     * Created in showLoading on first export start and reused while it is still showing; it is
     * given this helper as its cancel listener.
     */
    @SuppressLint("StaticFieldLeak")
    private var mLoadingDialog: LoadingDialog? = null

    suspend fun onExport(): String = suspendCancellableCoroutine { cont ->
        val videoConfig = VideoConfig().apply {
            setAspectRatio(config.smallestSide, draft.asp)
            // config.bitRate is multiplied by one million and truncated to Int, so 2.5 becomes
            // 2500000.
            setVideoEncodingBitRate((config.bitRate * 1000f * 1000f).toInt())
            setVideoFrameRate(config.frameRate)
            setBackgroundColor(Color.BLACK)
        }

        // GIF output also turns off hardware decoding and goes under the image path; every other
        // type is written as MP4 under the video path, and both names carry the current time in
        // milliseconds.
        mExportPath = if (config.type == ExportType.GIF) {
            videoConfig.enableHWDecoder(false)
            FlowUtils.getImagePath(activity, "GIF_" + System.currentTimeMillis() + ".gif")
        } else {
            FlowUtils.getVideoPath(activity, "VIDEO_" + System.currentTimeMillis() + ".mp4")
        }
        // Cleared for each export so a cancel confirmed during an earlier export does not stop
        // this one at its first progress callback.
        mCancelExport = false

        // run ends with this, so mVirtualVideo is the instance the draft was loaded into; the
        // draft's duration is overwritten with the export duration before loading, which changes
        // the caller's draft object.
        mVirtualVideo = VirtualVideo().run {
            draft.duration = config.duration
            DataManager.loadShort(this, draft)

            // A watermark is added only when the export asks for one, the SDK config enables it
            // and the configured path is not empty; in any other case the video has none.
            if (config.watermark) {
                if (mConfig.enabledWatermark) {
                    val waterPath = mConfig.watermarkPath
                    if (waterPath != "") {
                        val watermark = Watermark(mConfig.watermarkPath)
                        watermark.setGravity(mConfig.watermarkGravity)
                        watermark.setXAdj(mConfig.watermarkAdjX)
                        watermark.setYAdj(mConfig.watermarkAdjY)

                        setWatermark(watermark)
                    }
                }
            }
            this
        }

        // If no matting config is available, export still proceeds unless the draft has sky info;
        // then the video is released and the coroutine fails with the model-failure message before
        // any export starts.
        if (!registerExtra(draft)) {
            if (draft.mediaInfo.skyInfo != null) {
                mVirtualVideo?.release()
                mVirtualVideo = null
                cont.resumeWithException(CoroutineException(activity.getString(R.string.flow_model_fail)))
                return@suspendCancellableCoroutine
            }
        }

        // In the shown code, once export is called the coroutine is resumed only through
        // onExportEnd and exportEnd.
        mVirtualVideo?.export(activity, mExportPath, videoConfig, object : ExportListener {
            override fun onExportStart() {
                showLoading(activity)
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            override fun onExporting(progress: Int, max: Int): Boolean {
                // For example, progress 37 of max 200 shows 18.50%; returning false once the
                // cancel flag is set tells the exporter not to continue.
                mLoadingDialog?.setMessage(String.format("%.2f%%", progress * 100f / max))
                return !mCancelExport
            }

            // The video is released and the keep-screen-on flag from onExportStart is cleared
            // before the result is handled, whatever the result.
            override fun onExportEnd(result: Int, what: Int, info: String?) {
                mVirtualVideo?.release()
                mVirtualVideo = null
                hideLoading()
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                exportEnd(cont, result)
            }
        })
    }

    /**
     * Any result below BaseVirtual.RESULT_SUCCESS counts as failure: the output is removed through
     * the content resolver when the path is a URI string, or from the file system otherwise, and
     * the coroutine fails with a message chosen by the code. On success it resumes with the export
     * path.
     */
    private fun exportEnd(cont: CancellableContinuation<String>, result: Int) {
        if (result < BaseVirtual.RESULT_SUCCESS) {
            mExportPath?.apply {
                if (UriUtils.isUri(this)) {
                    activity.contentResolver.delete(Uri.parse(this), null, null)
                } else {
                    FileUtils.deleteAll(this)
                }
            }

            // Cancel and one other specific code get their own messages; every other failure gets
            // the generic message followed by a space and the raw code.
            when (result) {
                BaseVirtual.WHAT_EXPORT_CANCEL -> {
                    cont.resumeWithException(CoroutineException(activity.getString(R.string.flow_cancel_export)))
                }
                -281 -> {
                    cont.resumeWithException(CoroutineException(activity.getString(R.string.flow_export_failed_no_free_space)))
                }
                else -> {
                    cont.resumeWithException(CoroutineException(activity.getString(R.string.flow_export_failed) + " " + result))
                }
            }
            return
        }

        mExportPath?.apply {
            UriUtils.isUri(this)
            cont.resume(this)
        }
    }


    /**
     * Called by the loading dialog, which has this helper as its listener. Confirming only sets
     * mCancelExport; the export is told to stop at its next onExporting call.
     */
    override fun onCancel() {
        OptionsDialog.create(activity, activity.getString(R.string.flow_cancel_export), activity.getString(R.string.flow_cancel_export_prompt), true, true, object : PopupDialogListener {
            override fun onDialogSure() {
                mCancelExport = true
            }

            override fun onDialogCancel() {}
        }).show()
    }

    /**
     * 开启loading dialog
     */
    private fun showLoading(context: Context) {
        // Prevents a second dialog from being created while one is already showing.
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            return
        }
        mLoadingDialog = LoadingUtils.showLoading(context, context.getString(R.string.common_loading), false, false, this)
        mLoadingDialog?.showDialog()
    }

    /**
     * 关闭loading dialog
     */
    private fun hideLoading() {
        mLoadingDialog?.close()
    }

    /**
     * 设置抠图、天空模型
     */
    private fun registerExtra(shortVideo: ProjectDraft): Boolean {
        // Clears previously registered extra media first. Returns false only when getMattingConfig
        // returns null; a draft with no media object still returns true without registering
        // anything.
        EngineManager.releaseExtra()
        val mattingConfig = EngineManager.getMattingConfig(1) ?: return false
        val mediaObject = shortVideo.mediaInfo.mediaObject
        if (mediaObject != null) {
            // The flag passed is whether the draft has sky info; the completion callback is empty,
            // so nothing waits for this registration.
            EngineManager.extraMedia(
                mediaObject,
                shortVideo.mediaInfo.skyInfo != null,
                mattingConfig
            ) { }
        }
        return true
    }

}
