/*
 * Shows a chosen video and lets the user make a processed copy of it. The user can then switch
 * playback between the source and the copy, and pass whichever is showing to
 * EditVideoSucceedActivity. processVideo runs in two stages: VideoOneDo2 mutes the video and, for
 * large frames, scales it down, then LSOVideoReverse runs on that output, with each stage filling
 * half of the progress dialog. downVideoPath stays empty until the second stage completes.
 * tv_down's label records which version is on screen, and onClickViewItem reads that label.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.utils.BitmapSaver
import com.solnero.androidwatermark.utils.ClickUtils
import com.solnero.androidwatermark.utils.DialogHelper
import com.solnero.androidwatermark.utils.FileUtils
import com.solnero.androidwatermark.utils.TimeFormatter
import com.solnero.androidwatermark.utils.VersionUtils
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.box.LSOVideoAsset
import com.lansosdk.videoeditor.LSOVideoReverse
import com.lansosdk.videoeditor.VideoOneDo2
import kotlinx.android.synthetic.main.activity_video_down.*

class VideoDownActivity : BaseActivity() {
    // Taken from the intent's "videoPath" extra, or empty when the extra is absent. It is also
    // used for the thumbnail strip and whenever the toggle shows the source.
    private var srcVideoPath = ""
    // Set only by the reverse stage's completion. While it is empty, pressing tv_down runs
    // processVideo; once it is filled, tv_down only switches between the two files. onDestroy
    // deletes the file at this path.
    private var downVideoPath = ""

    // Only onConfirm finishes the activity; cancelling leaves the screen as it was. The title
    // bar's left icon also ends up here.
    override fun onBackPressed() {
        val dialogHelper = DialogHelper()
        dialogHelper.showConfirmDialog(this,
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

    override fun getLayoutId(): Int {
        return R.layout.activity_video_down
    }

    // Shared by both title bar views. Unchecking cb_video_play triggers its listener, which pauses
    // the player before the screen is left or another activity opens.
    fun onClickViewItem(view: View) {
        if (!ClickUtils.Companion.isValidClick()) {
            return
        }
        val cb_video_play = findViewById<CheckBox>(R.id.cb_video_play)
        cb_video_play.isChecked = false
        when (view.id) {
            R.id.iv_left -> {
                onBackPressed()
            }
            // The back_former_form label means the processed copy is showing, so downVideoPath is
            // sent. Any other label, including before processing, sends srcVideoPath.
            R.id.tv_right -> {
                val intent = Intent(this, EditVideoSucceedActivity::class.java)
                intent.putExtra("functionType", FunctionType.VIDEO_DOWN)
                intent.putExtra(
                    "videoPath",
                    if (tv_down.text == getString(R.string.back_former_form)) downVideoPath else srcVideoPath
                )
                startActivity(intent)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Stays disabled until onPrepared fires, so playback can't be toggled before a video is
        // loaded.
        cb_video_play.isEnabled = false
        srcVideoPath = intent.getStringExtra("videoPath") ?: ""
        val srcVideoUri = intent.getStringExtra("videoUri")
        video_container.setVideoPlayerListener(object : VideoPlayerListener {
            override fun onReady() {
                // The source path is handed to the player only once the player reports that it is
                // ready.
                video_container.setVideoPath(srcVideoPath)
            }

            override fun onCompletion() {}
            // The duration is shown as the fixed total time, and playback starts without user
            // input.
            override fun onPrepared(duration: Int) {
                cb_video_play.isEnabled = true
                tv_fixation_time.text = TimeFormatter.Companion.formatTime(duration)
                video_container.startPlay()
            }

            // Keeps the timeline strip and the current-time label in step with playback.
            override fun onProgress(playerTime: Int) {
                myProgressHorizontalScrollView.setProgress(playerTime)
                tv_alteration_time.text = TimeFormatter.Companion.formatTime(playerTime)
            }


        })

        cb_video_play.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                if (isChecked) {
                    video_container.startPlay()
                } else {
                    video_container.pausePlay()
                }
            }
        }
        setupScrollView()

        // The first press processes the video. Later presses only swap files and never rerun the
        // SDK stages.
        tv_down.setOnClickListener {
            if (!ClickUtils.Companion.isValidClick()) {
                return@setOnClickListener
            }
            // Playback is stopped before a new path is loaded or processing begins.
            video_container.stopPlay()
            if (downVideoPath.isEmpty()) {
                processVideo()
            } else {
                // The processed copy is showing, so switch back to the source. down_video=false
                // and a left scroll mark the strip as showing the source; the else branch does the
                // reverse.
                if (tv_down.text == getString(R.string.back_former_form)) {
                    tv_down.text = getString(R.string.source)
                    tv_down.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.btn_edit_video_play_left
                        ),
                        null,
                        null
                    );
                    video_container.setVideoPath(srcVideoPath)
                    myProgressHorizontalScrollView.down_video=false
                    myProgressHorizontalScrollView.fullScroll(View.FOCUS_LEFT)
                } else {
                    tv_down.text = getString(R.string.back_former_form)
                    tv_down.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(
                            this,
                            R.mipmap.btn_edit_video_play_right
                        ),
                        null,
                        null
                    );
                    video_container.setVideoPath(downVideoPath)
                    myProgressHorizontalScrollView.down_video=true
                    myProgressHorizontalScrollView.fullScroll(View.FOCUS_RIGHT)
                }
            }
        }
        titleBarView.getIv_left().setOnClickListener(this::onClickViewItem)
        titleBarView.getTv_right().setOnClickListener(this::onClickViewItem)


    }

    // Runs on every destroy. If processVideo never completed, the path passed here is still empty.
    override fun onDestroy() {
        super.onDestroy()
        BitmapSaver.Companion.delete(downVideoPath)
    }

    override fun onPause() {
        super.onPause()
        // Unchecking also pauses the player through the checkbox listener.
        cb_video_play.isChecked = false
    }

    // The progress dialog stays open until one of the stages reports an error or the second stage
    // completes.
    private fun processVideo() {
        val dialogHelper = DialogHelper()
        dialogHelper.showProgressDialog(this)
        // On Android Q and later the source path goes through FileUtils.getCompatiblePath before
        // the SDK opens it.
        var tempVideoPath = if (VersionUtils.isAndroidQ()) {
            FileUtils.getCompatiblePath(this, srcVideoPath)
        } else {
            srcVideoPath
        }

        val videoOneDo2 = VideoOneDo2(this, tempVideoPath)
        // A first-stage error only closes the dialog, with no toast. downVideoPath stays empty, so
        // the next press of tv_down retries.
        videoOneDo2.setOnVideoOneDoErrorListener {
            dialogHelper.dismissProgressDialog()
        }
        // Integer division maps the first stage onto the lower half of the dialog; for example, 61
        // shows 30%.
        videoOneDo2.setOnVideoOneDoProgressListener { onProgress, progress ->
            dialogHelper.setProgressText("${progress / 2}%")
        }
        videoOneDo2.setOnVideoOneDoCompletedListener { path ->
            run {

                try {
                    // The first stage's output path becomes the second stage's input.
                    val asset = LSOVideoAsset(path)
                    val videoReverse = LSOVideoReverse(asset)
                    videoReverse.setOnLanSongSDKProgressListener { onProgress, progress ->
                        dialogHelper.setProgressText("${progress / 2 + 50}%")
                    }
                    // Stores the result and switches the screen to the processed copy, matching
                    // the toggle's else branch.
                    videoReverse.setOnLanSongSDKCompletedListener { outPath ->
                        run {
                            dialogHelper.dismissProgressDialog()
                            downVideoPath = outPath
                            tv_down.text = getString(R.string.back_former_form)
                            tv_down.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                ContextCompat.getDrawable(
                                    this,
                                    R.mipmap.btn_edit_video_play_right
                                ),
                                null,
                                null
                            );
                            video_container.setVideoPath(downVideoPath)
                            myProgressHorizontalScrollView.down_video=true
                            myProgressHorizontalScrollView.fullScroll(View.FOCUS_RIGHT)

                        }

                    }
                    videoReverse.setOnLanSongSDKErrorListener {
                        dialogHelper.dismissProgressDialog()
                        showToast(getString(R.string.changer_video_toast))
                    }
                    videoReverse.start()
                } catch (e: Exception) {
                    dialogHelper.dismissProgressDialog()
                    showToast(getString(R.string.changer_video_toast))

                }
            }
        }
        // The threshold is 2,211,840 pixels. A 1920x1080 video has 2,073,600 pixels and is left
        // unscaled. A 3840x2160 video becomes 1920x1080, and a portrait 2160x3840 video becomes
        // 1080x1920.
        if (videoOneDo2.videoWidth * videoOneDo2.videoHeight > 1280 * 1728) {
            var videoWidth = videoOneDo2.videoWidth
            var videoHeight = videoOneDo2.videoHeight
            // Scale the shorter side down to 1080, keeping the aspect ratio
            if (videoWidth > videoHeight) {
                videoWidth = (videoOneDo2.videoWidth * 1080) / videoOneDo2.videoHeight
                videoHeight = 1080
            } else {
                videoHeight = (videoOneDo2.videoHeight * 1080) / videoOneDo2.videoWidth
                videoWidth = 1080
            }
            videoOneDo2.setScaleSize(videoWidth, videoHeight)
        }
        //只保留视频.
        videoOneDo2.setVideoMute()
        // Called last, after every listener and the scale size have been set.
        videoOneDo2.start()

    }

    // Fills the strip from the source video. Scrolling seeks the player and updates the
    // current-time label; onScrollEnd does nothing.
    private fun setupScrollView() {
        myProgressHorizontalScrollView.loadVideo(srcVideoPath)
        myProgressHorizontalScrollView.setOnScrollToListener(object :
            MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollEnd() {
            }

            override fun onScrollTo(progress: Int) {
                video_container.seekTo(progress)
                tv_alteration_time.text = TimeFormatter.Companion.formatTime(progress)
            }

        })
    }
}
