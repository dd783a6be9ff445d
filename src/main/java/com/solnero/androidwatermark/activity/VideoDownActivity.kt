/*
 * Shows a source video with a thumbnail scroll bar for seeking. On the tv_down button it processes
 * the video in two stages, first VideoOneDo2 (muting, plus scaling when the video is large) and
 * then LSOVideoReverse on that output, with one progress dialog covering both. Once a result
 * exists, the same button switches playback between the source and the processed file. The tv_down
 * label records which one is showing, and the title bar's right button uses it to send the
 * matching path to EditVideoSucceedActivity. The processed file is deleted when the activity is
 * destroyed.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.AndroidVersion
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.video_view.VideoContainer
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import com.lansosdk.box.LSOVideoAsset
import com.lansosdk.videoeditor.LSOVideoReverse
import com.lansosdk.videoeditor.VideoOneDo2
import com.dalrivio.lite.R as LiteR

class VideoDownActivity : BaseActivity(){

    /**
     * Falls back to an empty string when the "videoPath" extra is missing.
     */
    private var srcVideoPath = ""
    /**
     * Empty until the second stage completes. Its emptiness is what makes the tv_down click start
     * processing instead of switching videos.
     */
    private var downloadedPath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_video_down
    }

    override fun isDarkStatusBar(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Play stays disabled until the container reports a seekTo, which enables it.
        findViewById<CheckBox>(R.id.cb_video_play).isEnabled = false
        srcVideoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("videoUri")
        // The container reports back through these callbacks. seekTo shows the fixed time and
        // starts playback, and onProgress moves the scroll bar and updates the running time.
        findViewById<VideoContainer>(R.id.video_container).setVideoPlayerListener(object : VideoPlaybackListener {
            override fun start() {
                findViewById<VideoContainer>(R.id.video_container).setVideoPath(srcVideoPath)
            }

            override fun pause() {
            }

            override fun seekTo(position: Int) {
                findViewById<CheckBox>(R.id.cb_video_play).isEnabled = true
                findViewById<TextView>(R.id.tv_fixation_time).text = MediaUtil.instance.formatDuration(position.toLong())
                findViewById<VideoContainer>(R.id.video_container).start()
            }

            override fun onProgress(position: Int) {
                findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).setProgress(position)
                findViewById<TextView>(R.id.tv_alteration_time).text = MediaUtil.instance.formatDuration(position.toLong())
            }
        })

        // Unchecking this box pauses the container. onPause and onClickViewItem uncheck it to stop
        // playback.
        findViewById<CheckBox>(R.id.cb_video_play).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<VideoContainer>(R.id.video_container).start()
            } else {
                findViewById<VideoContainer>(R.id.video_container).pause()
            }
        }

        setupScrollView()
        
        // The video is released before either branch, because both branches replace what the
        // container plays.
        findViewById<TextView>(R.id.tv_down).setOnClickListener {
            //按钮防抖
            if (!DeviceUtil.instance.isIntervalElapsed()) {
                return@setOnClickListener
            }
            //视频释放
            findViewById<VideoContainer>(R.id.video_container).release()
            //还没有处理结果时（downloadedPath为空），开始处理视频
            if (downloadedPath.isEmpty()) {
                startVideoProcessing()
                return@setOnClickListener
            }
            //当前显示处理后的视频时，切换回原视频
            if (findViewById<TextView>(R.id.tv_down).text == getString(R.string.positive_down)) {
                findViewById<TextView>(R.id.tv_down).text = getString(R.string.flip_down)
                findViewById<TextView>(R.id.tv_down).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_reverse_on),null,null)
                findViewById<VideoContainer>(R.id.video_container).setVideoPath(srcVideoPath)
                findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).down_video = false
                findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).fullScroll(View.FOCUS_LEFT) // 滚动到最左侧
            } else {
                //切换为处理后的视频
                findViewById<TextView>(R.id.tv_down).text = getString(R.string.positive_down)
                findViewById<TextView>(R.id.tv_down).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_reverse_off),null,null)
                findViewById<VideoContainer>(R.id.video_container).setVideoPath(downloadedPath)
                findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).down_video = true
                findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).fullScroll(View.FOCUS_RIGHT) // 滚动到最右侧
            }
        }

        findViewById<TitleBarView>(R.id.titleBarView).iv_help.visibility = View.GONE

        findViewById<TitleBarView>(R.id.titleBarView).iv_left.setOnClickListener {
            onClickViewItem(it)
        }
        findViewById<TitleBarView>(R.id.titleBarView).tv_right.setOnClickListener {
            onClickViewItem(it)
        }


    }

    private fun setupScrollView() {
        // The scroll view gets the source path, and any scroll seeks the container and updates the
        // running time.
        findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).setVideoPath(srcVideoPath)
        findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).setOnScrollToListener(object :
            MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(position: Int) {
                findViewById<VideoContainer>(R.id.video_container).seekTo(position)
                findViewById<TextView>(R.id.tv_alteration_time).text = MediaUtil.instance.formatDuration(position.toLong())
            }

            override fun onThumbnailsLoaded() {
            }
        })
    }

    //视频处理
    private fun startVideoProcessing() {
        val dialogUtil = ConfirmDialog()
        dialogUtil.show(this)

        // On Android Q and later the source is first copied to a local file through MediaUtils,
        // and that copy is processed. On earlier versions the source path is used directly.
        val localPath = if (AndroidVersion.isAndroidQ()) {
            MediaUtils.copyToLocalFile(this, srcVideoPath)
        } else {
            srcVideoPath
        }

        VideoOneDo2(this, localPath).apply {

            // A first-stage error only dismisses the dialog, with no toast, unlike a reverse-stage
            // error.
            setOnVideoOneDoErrorListener { errorCode ->
                dismissDialogOnError(dialogUtil, errorCode)
            }

            setOnVideoOneDoProgressListener { timeMs, progress ->
                updateProcessProgress(dialogUtil, timeMs, progress)
            }

            // The first stage's output path becomes the input of the reverse stage.
            setOnVideoOneDoCompletedListener { path ->
                startReverse(this@VideoDownActivity, dialogUtil, path)
            }

            // 分辨率过大时，按短边1080缩放
            if ((videoWidth * videoHeight) > 2211840) {
                var w = 1080
                var h = 1080
                if (videoWidth > videoHeight) {
                    val needScaleRatio = videoHeight.toFloat() / h
                    w = (videoWidth / needScaleRatio).toInt()

                } else {
                    val needScaleRatio = videoWidth.toFloat() / w
                    h = (videoHeight / needScaleRatio).toInt()

                }
                setScaleSize(w, h)
            }
            // Both settings and all listeners are set before start().
            setVideoMute()
            start()
        }
    }

    private fun dismissDialogOnError(dialogUtil: ConfirmDialog, errorCode: Int) {
        dialogUtil.dismiss()
    }

    private fun updateProcessProgress(dialogUtil: ConfirmDialog, timeMs: Long, progress: Int) {
        // The first stage fills 0–50% of the dialog. Integer division turns progress 99 into 49%.
        dialogUtil.setMessage("${progress / 2}%")
    }

    /**
     * These helpers receive the activity explicitly rather than using this, so every UI change
     * goes through the activity passed in.
     */
    companion object {

        // 定义进度更新方法
        private fun updateReverseProgress(dialogUtil: ConfirmDialog, timeMs: Long, progress: Int) {
            // The reverse stage fills 50–100%, so progress 40 shows as 70%.
            dialogUtil.setMessage("${50 + progress / 2}%")
        }

        // 定义完成回调方法
        private fun onReverseCompleted(dialogUtil: ConfirmDialog,activity: VideoDownActivity, path: String) {
            dialogUtil.dismiss()
            // The result path is stored before the UI switches, so later tv_down clicks toggle
            // instead of reprocessing.
            activity.downloadedPath = path
            activity.findViewById<TextView>(R.id.tv_down).text = activity.getString(R.string.positive_down)
            activity.findViewById<TextView>(R.id.tv_down).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, R.drawable.ic_reverse_off),null,null)
            activity.findViewById<VideoContainer>(R.id.video_container).setVideoPath(activity.downloadedPath)
            activity.findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).down_video = true
            activity.findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).fullScroll(View.FOCUS_RIGHT) // 滚动到最右侧
        }
        private fun startReverse(activity: VideoDownActivity, dialogUtil: ConfirmDialog, localPath: String) {
            // The catch handles only exceptions thrown while building or starting the reverse.
            // Errors reported afterwards arrive through the error listener, which shows the same
            // toast.
            try {
                LSOVideoReverse(LSOVideoAsset(localPath))
                    .apply {
                        // 明确指定 lambda 表达式的参数
                        setOnLanSongSDKProgressListener { timeMs, progress ->
                            updateReverseProgress(dialogUtil, timeMs, progress)
                        }
                        setOnLanSongSDKCompletedListener { path ->
                            onReverseCompleted(dialogUtil, activity, path)
                        }
                        setOnLanSongSDKErrorListener { errorCode ->
                            onReverseError(dialogUtil, activity, errorCode)
                        }
                        start()
                    }
            } catch (e: Exception) {
                dialogUtil.dismiss()
                activity.showToastText(activity.getString(R.string.changer_video_toast))
            }
        }

        private fun onReverseError(dialogUtil: ConfirmDialog, activity: VideoDownActivity, errorCode: Int) {
            dialogUtil.dismiss()
            activity.showToastText(activity.getString(R.string.changer_video_toast))
        }

    }

    /**
     * Back does not call super. The activity finishes only when the left button of the
     * confirmation dialog is chosen, and the right button does nothing.
     */
    override fun onBackPressed() {
        val dialogUtil = ConfirmDialog()
        dialogUtil.showConfirm(this, getString(R.string.edit_back_title),
            getString(LiteR.string.sure), getString(LiteR.string.cancel),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {
                }
            })
    }

    /**
     * Debounced like tv_down. Playback is stopped by unchecking the play box before any action.
     */
    fun onClickViewItem(view: View) {
        if (!DeviceUtil.instance.isIntervalElapsed()){
            return
        }
        findViewById<CheckBox>(R.id.cb_video_play).isChecked = false
        when (view.id) {
            R.id.iv_left -> {
                onBackPressed()
            }

            // The right title button's id comes from the lannovo library's R class, not this app's
            // R.
            com.lannovo.uisdk.R.id.tv_right -> {
                val intent = Intent(this, EditVideoSucceedActivity::class.java)
                intent.putExtra("functionType", FunctionType.VIDEO_DOWN)
                // The path sent matches the video on screen, decided by the same label check used
                // in the tv_down click.
                intent.putExtra("videoPath", if (findViewById<TextView>(R.id.tv_down).text == getString(R.string.positive_down)) {
                    downloadedPath
                } else {
                    srcVideoPath
                })
                startActivity(intent)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the processed output when the screen ends. The source file is left alone.
        FileUtil.deleteFile(downloadedPath)
    }


    override fun onPause() {
        super.onPause()
        // Unchecking fires the checkbox listener only if it was checked, which pauses playback
        // while the activity is in the background.
        findViewById<CheckBox>(R.id.cb_video_play).isChecked = false
    }
}
