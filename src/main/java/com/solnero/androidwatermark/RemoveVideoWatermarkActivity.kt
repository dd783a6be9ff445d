/*
 * Lets the user mark watermark areas over a playing video and makes a copy with those areas
 * removed. The player listener drives the time labels and the progress strip, and once the
 * duration is known it sizes the drag overlay to the video's displayed size. Saving reads the
 * overlay's rectangles, shows a progress dialog fed by the editor's listener, and hands
 * RemoveWatermarkTask to TaskExecutor; under scoped storage the video is first copied to cache.
 * removeWatermark posts its outcome to the main looper, which dismisses the dialog and then opens
 * the success screen or shows a toast.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.g.ClickUtils
import com.solnero.androidwatermark.g.DialogHelper
import com.solnero.androidwatermark.g.FileUtils
import com.solnero.androidwatermark.g.LogUtils
import com.solnero.androidwatermark.g.TaskExecutor
import com.solnero.androidwatermark.g.TimeFormatter
import com.solnero.androidwatermark.g.VersionUtils
import com.solnero.androidwatermark.model.Coordinates
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.videoeditor.VideoEditor
import kotlinx.android.synthetic.main.activity_remove_video_watermark.*

class RemoveVideoWatermarkActivity : BaseActivity() {

    // Source path from the intent extra, empty when the extra is absent; the player, the progress
    // strip and the task all read it.
    private var videoPath = ""
    // Kept as a field so the progress listener and the posted result in removeWatermark reach the
    // dialog made at save time; each save replaces it.
    private var loadingDialog: DialogHelper? = null

    override fun getLayoutId() = R.layout.activity_remove_video_watermark

    override fun initView(savedInstanceState: Bundle?) {
        // The play toggle stays disabled until onDurationReady, so play or pause cannot be issued
        // before the player reports a duration.
        cb_video_play.isEnabled = false
        videoPath = intent.getStringExtra("videoPath") ?: ""
        // The not-null assertion throws if the starting intent has no "videoUri" extra.
        val videoUri = intent.getParcelableExtra<Uri>("videoUri")!!
        video_container.videoPlayerListener = object : VideoPlayerListener {
            override fun onPlayerReady() {
                // The path is set only after the player reports ready, so loading waits for the
                // player's setup.
                video_container.setVideoPath(videoPath)
            }

            override fun onDurationReady(duration: Int) {
                cb_video_play.isEnabled = true
                tv_fixation_time.text = TimeFormatter.formatTime(duration)
                // Checking the box fires the checked-change listener below, so playback starts on
                // its own.
                cb_video_play.isChecked = true
                // The overlay takes the video's displayed width and height and is centred, so the
                // drag rectangles line up with the picture.
                val layoutParams = myDragFrameLayout.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = video_container.videoWidth
                layoutParams.height = video_container.videoHeight
                layoutParams.gravity = Gravity.CENTER
                myDragFrameLayout.layoutParams = layoutParams
            }

            override fun onPositionChanged(position: Int) {
                // Playback position moves the strip and the current-time label; drags on the strip
                // go the other way through onScrollTo.
                myProgressHorizontalScrollView.setProgress(position)
                tv_alteration_time.text = TimeFormatter.formatTime(position)
            }

            override fun onPlaybackEnded() {
            }
        }
        cb_video_play.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                video_container.play()
            } else {
                video_container.pause()
            }
        }

        myDragFrameLayout.reset()
        setupProgressBar()
        titleBarView.iv_left.setOnClickListener {
            onClickViewItem(it)
        }
        titleBarView.tv_right.setOnClickListener {
            onClickViewItem(it)
        }
    }

    /**
     * 设置进度条
     */
    private fun setupProgressBar() {
        myProgressHorizontalScrollView.setVideoPath(videoPath)//设置视频路径
        myProgressHorizontalScrollView.setOnScrollToListener(object :
            MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(progress: Int) {//拖拽滑块的时间戳
                // A drag seeks the player and sets the label at once, without waiting for
                // onPositionChanged.
                video_container.seekTo(progress)
                tv_alteration_time.text = TimeFormatter.formatTime(progress)
            }

            override fun onScrollStopped() {

            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Unchecking goes through the listener, so the player pauses when the screen leaves the
        // foreground.
        cb_video_play.isChecked = false
    }

    fun onClickViewItem(view: View) {
        // A tap rejected by ClickGuard changes nothing, not even playback.
        if (!ClickUtils.ClickGuard.isAllowed()) {
            return
        }
        // Every accepted tap pauses playback before a dialog opens or the save starts.
        cb_video_play.isChecked = false
        when (view.id) {
            // Only onConfirm finishes the activity; cancelling leaves the screen as it is.
            R.id.iv_quit, titleBarView.iv_left.id -> {
                val confirmDialog = DialogHelper()
                confirmDialog.showConfirm(this,
                    getString(R.string.edit_back_title),
                    getString(R.string.sure),
                    getString(R.string.cancel),
                    object : DialogHelper.ConfirmListener {
                        override fun onConfirm() {
                            finish()
                        }

                        override fun onCancel() {
                        }
                    })
            }
            R.id.tv_save, titleBarView.tv_right.id -> {
                //视频去除水印
                val coordinates = myDragFrameLayout.getCoordinates(video_container.videoRect)
                val editor = VideoEditor()
                loadingDialog = DialogHelper()
                loadingDialog?.show(this)
                // The editor's percent is shown with a sign, e.g. 42 becomes "42%".
                editor.setOnProgressListener { _, percent ->
                    loadingDialog?.setProgress("$percent%")
                }
                TaskExecutor.getInstance()
                    .execute(RemoveWatermarkTask(this, editor, coordinates))
            }
        }
    }

    // Carries the activity, editor and rectangles to the executor; videoPath is read from the
    // activity when run() executes.
    private class RemoveWatermarkTask internal constructor(
        private val activity: RemoveVideoWatermarkActivity,
        private val editor: VideoEditor,
        private val coordinates: List<Coordinates>
    ) :
        Runnable {
        override fun run() {
            // Under scoped storage the editor works on the path the cache copy emits; otherwise it
            // uses videoPath directly.
            if (VersionUtils.isScopedStorage()) {
                val cacheVideoPath = activity.videoPath
                FileUtils.copyVideoToCache(activity, cacheVideoPath)
                    .subscribe(MoveResultSubscriber())
            } else {
                activity.removeWatermark(editor, activity.videoPath, coordinates)
            }
        }

        /**
         * Continues with the same editor and rectangles once the copy's path arrives; only onNext
         * is overridden.
         */
        private inner class MoveResultSubscriber : FileUtils.ResultObserver<String>() {
            override fun onNext(moveResult: String) {
                LogUtils.log("InanTag", "moveResult->$moveResult")
                activity.removeWatermark(editor, moveResult, coordinates)
            }
        }
    }

    /**
     * 执行去除水印
     *
     * @param editor VideoEditor
     * @param origVideoPath 待处理视频路径
     * @param coordinates 水印坐标集合
     */
    private fun removeWatermark(
        editor: VideoEditor, origVideoPath: String,
        coordinates: List<Coordinates>
    ) {
        // The first attempt passes left, top, width and height of all four rectangles to
        // executeDeleteLogo on the source; a null result counts as failure.
        val videoPath =
            editor.executeDeleteLogo(origVideoPath, coordinates[0].left, coordinates[0].top,
                coordinates[0].width, coordinates[0].height,
                coordinates[1].left, coordinates[1].top,
                coordinates[1].width, coordinates[1].height,
                coordinates[2].left, coordinates[2].top,
                coordinates[2].width, coordinates[2].height,
                coordinates[3].left, coordinates[3].top,
                coordinates[3].width, coordinates[3].height)
        var logoVideoPath: String? = null
        if (videoPath == null) {
            //直接处理失败时，先提取视频轨去水印，再合并原音频
            val videoTrackMp4 = editor.executeGetVideoTrack(origVideoPath)
            // Fallback: the video track alone is cleaned with the same four rectangles, then
            // merged with the audio of the original file.
            val deleteLogoMp4 =
                editor.executeDeleteLogo(videoTrackMp4, coordinates[0].left, coordinates[0].top,
                    coordinates[0].width, coordinates[0].height,
                    coordinates[1].left, coordinates[1].top,
                    coordinates[1].width, coordinates[1].height,
                    coordinates[2].left, coordinates[2].top,
                    coordinates[2].width, coordinates[2].height,
                    coordinates[3].left, coordinates[3].top,
                    coordinates[3].width, coordinates[3].height)
            logoVideoPath = editor.executeVideoMergeAudio(deleteLogoMp4, origVideoPath)
        }
        // If the first attempt worked, logoVideoPath stays null and its path is used; if it
        // failed, the merge result is used, and a null merge leaves this null.
        val finalLogoVideoPath = logoVideoPath ?: videoPath
        // Dialog and navigation are posted to the main looper, so they run there whatever thread
        // called removeWatermark.
        Handler(Looper.getMainLooper()).post {
            loadingDialog?.dismiss()
            // Null means neither route produced a file; the user gets a toast and stays on this
            // screen.
            if (finalLogoVideoPath != null) {
                val intent = Intent(this, EditVideoSucceedActivity::class.java)
                // The function type and output path go to EditVideoSucceedActivity as extras.
                intent.putExtra("functionType", FunctionType.REMOVE_VIDEO_WATERMARK)
                intent.putExtra("videoPath", finalLogoVideoPath)
                LogUtils.log(
                    "InanTag",
                    "origPath->${this@RemoveVideoWatermarkActivity.videoPath}, activePath->$origVideoPath, logoVideoPath->$finalLogoVideoPath"
                )
                startActivity(intent)
            } else {
                this@RemoveVideoWatermarkActivity.showToast(getString(R.string.changer_video_toast))
            }
        }
    }
}
