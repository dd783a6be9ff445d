/*
 * Lets the user choose a time range of a video and trims the video to that range. initView
 * connects the player's callbacks and the DoubleSeekView range callbacks. Both share cutStart,
 * cutEnd and leftHandle, so playback loops inside the chosen range. The right title button sends
 * the range to VideoOneDo2, shows its progress in a loading dialog, and opens the success screen
 * with the output path.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.AndroidVersion
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.view.DoubleSeekView
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import com.lansosdk.videoeditor.VideoOneDo2
import kotlinx.android.synthetic.main.activity_video_cutting_length.*

class VideoCuttingLengthActivity : BaseActivity() {
    /**
     * 视频路径
     */
    private var videoPath = ""

    /**
     * 裁剪开始时间
     */
    private var cutStart = 0

    /**
     * 裁剪结束时间
     */
    private var cutEnd = Int.MAX_VALUE

    /**
     * 拖动中的左滑块位置
     */
    private var leftHandle = 0
    override fun isDarkStatusBar(): Boolean {
        return true
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_video_cutting_length
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The play toggle stays disabled until the player's seekTo callback reports the video end.
        cb_video_play.isEnabled = false
        videoPath = intent.getStringExtra("videoPath") ?: ""
        val videoUri = intent.getStringExtra("videoUri")
        video_container.setVideoPlayerListener(object :
            VideoPlaybackListener {
            // Called with the video end. The default range is the whole video, so cutEnd replaces
            // Int.MAX_VALUE here and the end check in onProgress can then take effect.
            override fun seekTo(end: Int) {
                video_container.setLooping(false)
                cb_video_play.isEnabled = true
                //剪辑结束时间
                tv_fixation_time.text = MediaUtil.instance.formatDuration(end.toLong())
                video_container.start()
                cutEnd = end
            }

            override fun start() {
                video_container.setVideoPath(videoPath)
            }

            // Restarts from cutStart instead of stopping, so reaching the end loops back to the
            // range start.
            override fun pause() {
                //回头
                video_container.seekTo(cutStart)
                video_container.start()
            }

            override fun onProgress(position: Int) {
                // Example: cutStart 2000, cutEnd 5000 and leftHandle 2000. Position 3500 shows
                // 1500 ms elapsed, and position 5000 jumps back to 2000.
                if (position < cutEnd) {
                    doubleSeekView.setProgress(position)
                    // Elapsed time is measured from leftHandle. leftHandle changes while dragging,
                    // but cutStart only changes on commit.
                    tv_alteration_time.text =
                        MediaUtil.instance.formatDuration((position - leftHandle).toLong())
                } else {
                    doubleSeekView.setProgress(cutStart)
                    video_container.seekTo(cutStart)
                }
            }
        })

        cb_video_play.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                video_container.start()
            } else {
                video_container.pause()
            }
        }

        doubleSeekView.loadVideo(videoPath)
        doubleSeekView.setDoubleSeekViewListener(object :
            DoubleSeekView.DoubleSeekViewListener {
            // leftHandle, rightHandle：选中的起止时间（毫秒）
            override fun onRangeChanged(leftHandle: Int, rightHandle: Int) {
                // Qualified with the activity name because the parameter shadows the field.
                this@VideoCuttingLengthActivity.leftHandle = leftHandle
                // Shows the selected length. For example, handles at 1000 and 4000 show 3000 ms.
                tv_fixation_time.text =
                    MediaUtil.instance.formatDuration(rightHandle.toLong() - leftHandle)
                video_container.seekTo(leftHandle)
            }

            // Playback pauses while a handle is dragged, and the elapsed label resets to zero.
            override fun onTouchStart() {
                video_container.pause()
                tv_alteration_time.text=MediaUtil.instance.formatDuration(0)
            }

            // 最终确认区间
            override fun onRangeCommitted(start: Int, end: Int) {
                // The committed range becomes both the loop bounds and the bounds passed to the
                // cutter.
                cutStart = start
                cutEnd = end
                video_container.seekTo(start)
                // Playback resumes only if the toggle is still on.
                if (cb_video_play.isChecked) {
                    video_container.start()
                }
            }

        })
        titleBarView.iv_help.visibility = View.GONE
        titleBarView.iv_left.setOnClickListener { onClickViewItem(it) }
        titleBarView.tv_right.setOnClickListener { onClickViewItem(it) }
    }

    // Asks before leaving. The left button finishes the activity, and the right button leaves it
    // open.
    override fun onBackPressed() {
        val instance = ConfirmDialog()
        val text = getString(R.string.edit_back_title)
        val certain = getString(R.string.sure)
        val cancel = getString(R.string.cancel)
        instance.show(this, text, certain, cancel,object : ConfirmDialog.ConfirmListener {
            override fun onLeft() {
                finish()
            }

            override fun onRight() {
            }

        })
    }

    fun onClickViewItem(view: View) {
        // Ignores clicks that arrive before DeviceUtil's interval has passed.
        if (!DeviceUtil.instance.isIntervalElapsed()) {
            return
        }
        // Unchecking the toggle pauses the player through its change listener.
        cb_video_play.isChecked = false
        when (view.id) {
            R.id.iv_left -> {
                onBackPressed()
            }
            R.id.tv_right -> {
                cb_video_play.isChecked = false
                // On Android Q and later, the video is copied to a local file first, and that copy
                // is cut.
                val sourcePath = if (AndroidVersion.isAndroidQ()) {
                    MediaUtils.copyToLocalFile(this, videoPath)
                } else {
                    videoPath
                }
                val mVideoOneDo = VideoOneDo2(this@VideoCuttingLengthActivity, sourcePath)
                // The bounds are in milliseconds, so multiplying by 1000 gives microseconds.
                mVideoOneDo.setCutDuration(
                    cutStart * 1000L,
                    cutEnd * 1000L
                )
                val instance = ConfirmDialog()
                instance.showLoading(this)
                // On error the loading dialog closes and the cutter is released, with no message
                // to the user.
                mVideoOneDo.setOnVideoOneDoErrorListener {
                    instance.dismiss()
                    mVideoOneDo.release()
                }
                mVideoOneDo.setOnVideoOneDoProgressListener { _, percent ->
                    instance.setProgressText("$percent%")
                }
                mVideoOneDo.setOnVideoOneDoCompletedListener { dstPath ->
                    instance.dismiss()
                    // A null output path means the cut produced no file, so a toast is shown
                    // instead of the success screen.
                    if (dstPath != null) {
                        val intent =
                            Intent(this, EditVideoSucceedActivity::class.java)
                        intent.putExtra("functionType", FunctionType.TIME_TO_CUT)
                        intent.putExtra("videoPath", dstPath)
                        startActivity(intent)
                    } else {
                        showToastText(getString(R.string.changer_video_toast))
                    }
                    // The cutter is released after either outcome.
                    mVideoOneDo.release()
                }
                mVideoOneDo.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unchecking the toggle pauses the player through its listener when the activity leaves
        // the foreground.
        cb_video_play.isChecked = false
    }
}
