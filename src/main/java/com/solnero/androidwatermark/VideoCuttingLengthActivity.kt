/*
 * Lets the user pick a start and end point on a video with a two-thumb seek bar, previews only
 * that range, and exports the cut through VideoOneDo2. The player and seek-bar listeners share the
 * startTime and endTime fields, and onProgress reads them to jump back to the start once playback
 * reaches the end. The play checkbox drives play and pause through its change listener, so
 * unchecking it anywhere pauses the video. The title bar's right button starts a cut job with a
 * progress dialog and, on success, opens EditVideoSucceedActivity with the output path.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.utils.ClickUtils
import com.solnero.androidwatermark.utils.DialogHelper
import com.solnero.androidwatermark.utils.FileUtils
import com.solnero.androidwatermark.utils.TimeFormatter
import com.solnero.androidwatermark.utils.VersionUtils
import com.solnero.androidwatermark.view.DoubleSeekView
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.videoeditor.VideoOneDo2
import kotlinx.android.synthetic.main.activity_video_cutting_data.*

/**
 * 视频截取时长
 */

class VideoCuttingLengthActivity : BaseActivity() {

    // Range bounds in the player's progress units. endTime stays Int.MAX_VALUE until the player
    // reports the duration, so onProgress never loops before then.
    private var startTime = 0
    private var endTime = Int.MAX_VALUE
    // Start thumb position from the latest drag. It is subtracted from playback progress to show
    // the elapsed time within the selection.
    private var dragStartPosition = 0

    private var srcVideoPath = ""


    // Asks for confirmation before leaving; only confirming finishes the activity, and cancelling
    // does nothing.
    override fun onBackPressed() {
        DialogHelper().show(
            this,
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


    /**
     * 单击事件
     */
    fun onClickViewItem(view: View) {
        // Drops the click when the click guard rejects it, such as a rapid repeat.
        if (!ClickUtils.ClickGuard.isAllowed())
            return
        //重置初始状态
        cb_video_play.isChecked = false

        when (view.id) {
            R.id.iv_left -> {
                onBackPressed()
            }
            R.id.tv_right -> {
                cb_video_play.isChecked = false

                //源视频
                val videoPath = if (VersionUtils.isAndroidQ()) {
                    FileUtils.getFilePath(this, srcVideoPath)
                } else {
                    srcVideoPath
                }

                val videoOneDo2 = VideoOneDo2(this, videoPath)
                // Both bounds are scaled by 1000 as Long, so the default Int.MAX_VALUE end does
                // not overflow.
                videoOneDo2.setCutDuration(startTime * 1000L, endTime * 1000L)
                val dialog = DialogHelper()
                dialog.showLoading(this@VideoCuttingLengthActivity)
                // On error, the loading dialog is dismissed and the job is released.
                videoOneDo2.setOnVideoOneDoErrorListener {
                    ErrorListenerAdapter(dialog).onLanSongSDKError(it)
                    videoOneDo2.release()
                }
                videoOneDo2.setOnVideoOneDoProgressListener(ProgressListenerAdapter(dialog))
                videoOneDo2.setOnVideoOneDoCompletedListener {
                    dialog.dismiss()
                    // A null result means there is no output, so a toast is shown and no screen is
                    // opened.
                    it ?: showToast(getString(R.string.changer_video_toast))

                    if (it != null) {
                        startActivity(Intent(this, EditVideoSucceedActivity::class.java).apply {
                            putExtra("functionType", FunctionType.TIME_TO_CUT)
                            putExtra("videoPath", it)
                        })
                    }
                    // The job is released after both success and failure.
                    videoOneDo2.release()
                }
                videoOneDo2.start()
            }
        }
    }


    override fun getLayoutId() = R.layout.activity_video_cutting_data

    override fun initView(savedInstanceState: Bundle?) {
        cb_video_play.isEnabled = false

        srcVideoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("videoUri")

        video_container.setVideoPlayerListener(object : VideoPlayerListener {
            override fun onReady() {
                video_container.setVideoPath(srcVideoPath)
            }

            // Receives the video length. It enables the play checkbox, shows the full length,
            // starts playback and makes the whole video the initial range.
            override fun onStopped(duration: Int) {
                video_container.setLooping(false)
                cb_video_play.isEnabled = true
                tv_fixation_time.text = TimeFormatter.format(duration.toLong())
                video_container.play()
                endTime = duration
            }

            override fun onProgress(progress: Int) {
                // Inside the range, progress is mirrored on the seek bar with the time since the
                // drag start. At or past endTime, playback seeks back to startTime so the preview
                // loops within the selection.
                if (progress < endTime) {
                    doubleSeekView.setProgress(progress)
                    val interval = progress - dragStartPosition
                    tv_alteration_time.text = TimeFormatter.format(interval.toLong())
                } else {
                    doubleSeekView.setProgress(startTime)
                    video_container.seekTo(startTime)
                }
            }

            override fun onRestart() {
                video_container.seekTo(startTime)
                video_container.play()
            }
        })

        cb_video_play.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                video_container.play()
            else
                video_container.pause()
        }

        doubleSeekView.setData(srcVideoPath)
        doubleSeekView.setDoubleSeekViewListener(object : DoubleSeekView.DoubleSeekListener {
            override fun onDragStart() {
                video_container.pause()
                tv_alteration_time.text = TimeFormatter.format(0)
            }

            // Commits the range only here, so startTime and endTime keep their old values while
            // dragging. Playback resumes only if the checkbox is checked.
            override fun onDragEnd(startProgress: Int, endProgress: Int) {
                startTime = startProgress
                endTime = endProgress
                video_container.seekTo(startProgress)

                if (cb_video_play.isChecked)
                    video_container.play()
            }

            override fun onDragging(startProgress: Int, endProgress: Int) {
                dragStartPosition = startProgress
                // Shows the selected length live; for example, thumbs at 2000 and 7000 display
                // 5000, formatted.
                tv_fixation_time.text = TimeFormatter.format((endProgress - startProgress).toLong())

                video_container.seekTo(startProgress)
            }
        })

        //标题栏
        val titleBarView = findViewById<TitleBarView>(R.id.titleBarView)
        titleBarView.iv_left.setOnClickListener { onClickViewItem(it) }
        titleBarView.tv_right.setOnClickListener { onClickViewItem(it) }
    }

    override fun onPause() {
        super.onPause()
        // Unchecking pauses the video when the activity leaves the foreground.
        cb_video_play.isChecked = false
    }
}
