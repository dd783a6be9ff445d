/*
 * Lets the user place a crop frame over a playing video, then crops the video to that frame with
 * VideoOneDo2 and opens the success screen with the output. The video path read in initView feeds
 * the player, the thumbnail strip and the export. The player and the strip keep each other in
 * step: scrolling seeks the player, and playback progress moves the strip. Once the player reports
 * the duration, the crop frame's container is sized to the displayed video. The crop rectangle is
 * then divided by the player's scale to get video pixels.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.AndroidVersion
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.view.ClipMeasureView
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import com.lansosdk.videoeditor.VideoOneDo2
import kotlinx.android.synthetic.main.act_video_cutting_size_edit.*

class VideoCuttingSizeActivity : BaseActivity() {
    // Set from the "videoPath" extra in initView, or empty when the extra is absent; the player,
    // the thumbnail strip and the export all read it.
    private var videoPath: String = ""

    override fun getLayoutId(): Int {
        return R.layout.act_video_cutting_size_edit
    }

    override fun isDarkStatusBar(): Boolean {
        return false
    }

    // Must run after videoPath is set in initView, because the strip loads its thumbnails from
    // that path.
    private fun initProgressBar() {
        myProgressHorizontalScrollView.setVideoPath(videoPath)
        myProgressHorizontalScrollView.setOnScrollToListener(object :
            MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onThumbnailsLoaded() {
            }

            // Scrolling the strip seeks the player to the reported time and shows that time in the
            // changing-time label.
            override fun onScrollTo(progressTime: Int) {
                video_container.seekTo(progressTime)
                tv_alteration_time.text = MediaUtil.instance.formatDuration(progressTime.toLong())
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Play stays disabled until the player reports the video duration through the seekTo
        // callback below.
        cb_video_play.isEnabled = false
        videoPath = intent.getStringExtra("videoPath") ?: ""
        // The !! throws a NullPointerException when the "videoUri" extra is missing, so the screen
        // cannot open without it.
        val videoUri = intent.getParcelableExtra<Uri>("videoUri")!!
        video_container.setVideoPlayerListener(object : VideoPlaybackListener {
            // Receives the duration: it enables playback, shows the total time and checks the play
            // box. Checking the box starts the video through the checked-change listener
            // registered below.
            override fun seekTo(duration: Int) {
                cb_video_play.isEnabled = true
                tv_fixation_time.text = MediaUtil.instance.formatDuration(duration.toLong())
                cb_video_play.isChecked = true
                // Fit the crop frame to the displayed video size
                val layoutParams = clip_parent.layoutParams as FrameLayout.LayoutParams
                // Matching clip_parent to the scaled video size makes the crop frame's coordinates
                // relative to the drawn video, which the division by scale on export relies on.
                layoutParams.width = video_container.scaledWidth
                layoutParams.height = video_container.scaledHeight
                layoutParams.gravity = Gravity.CENTER
                clip_parent.layoutParams = layoutParams
            }

            override fun start() {
                video_container.setVideoPath(videoPath)
            }

            override fun pause() {
            }

            // Playback progress moves the thumbnail strip and updates the time label, the reverse
            // of the scroll-to-seek path.
            override fun onProgress(progress: Int) {
                myProgressHorizontalScrollView.setProgress(progress)
                tv_alteration_time.text = MediaUtil.instance.formatDuration(progress.toLong())

            }
        })

        cb_video_play.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                video_container.start()
            } else {
                video_container.pause()
            }
        }
        initProgressBar()


        titleBarView.iv_help.visibility = View.GONE
        titleBarView.iv_left.setOnClickListener(this@VideoCuttingSizeActivity::onClickViewItem)
        titleBarView.tv_right.setOnClickListener(this@VideoCuttingSizeActivity::onClickViewItem)

        // Each ratio button sets the crop frame's aspect rule, and unknown ids are ignored.
        rg_proportion.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_1_1 -> {
                    clip_measure_view.setScaleType(ClipMeasureView.ScaleType.ONE_TO_ONE)
                }
                R.id.radio_3_4 -> {
                    clip_measure_view.setScaleType(ClipMeasureView.ScaleType.THREE_TO_FOUR)
                }
                R.id.radio_4_3 -> {
                    clip_measure_view.setScaleType(ClipMeasureView.ScaleType.FOUR_TO_THREE)
                }
                R.id.radio_9_16 -> {
                    clip_measure_view.setScaleType(ClipMeasureView.ScaleType.NINE_TO_SIXTEEN)
                }
                R.id.radio_16_9 -> {
                    clip_measure_view.setScaleType(ClipMeasureView.ScaleType.SIXTEEN_TO_NINE)
                }
                R.id.radio_free -> {
                    clip_measure_view.setScaleType(ClipMeasureView.ScaleType.FREE)
                }
                else -> {
                }
            }
        }
    }

    override fun onBackPressed() {
        // The left button closes the screen, and the right button only dismisses the dialog so
        // editing continues.
        ConfirmDialog().showConfirmDialog(
            this,
            getString(R.string.edit_back_title),
            getString(R.string.sure),
            getString(R.string.cancel),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {

                }
            }
        )

    }

    fun onClickViewItem(view: View) {
        // Taps that come before the device interval has elapsed are ignored, which stops a double
        // tap from starting two exports.
        if (!DeviceUtil.instance.isIntervalElapsed()) {
            return
        }
        // Unchecking pauses playback through the checkbox listener before going back or exporting.
        cb_video_play.isChecked = false
        when (view.id) {
            R.id.iv_left -> {
                onBackPressed()
            }

            R.id.tv_right -> {
                // On Android Q and later the video is first copied to a local file, and the crop
                // runs on that copy.
                val localPath = if (AndroidVersion.isAndroidQ()) {
                    MediaUtils.copyToLocalFile(this, videoPath)
                } else {
                    videoPath
                }
                val videoOneDo2 = VideoOneDo2(this, localPath)
                val rectF = clip_measure_view.rectFBorder
                // Example: with a scale of 0.5, a frame at left 100 with width 300 becomes x 200
                // and width 600 in video pixels. toInt truncates any fraction.
                val scale = video_container.scale
                // Map the crop frame from view coordinates back to video pixels
                videoOneDo2.setCropRect(
                    (rectF.left / scale).toInt(),
                    (rectF.top / scale).toInt(),
                    (rectF.width() / scale).toInt(),
                    (rectF.height() / scale).toInt()
                )
                val confirmDialog = ConfirmDialog()
                confirmDialog.showProgressDialog(this)
                // On error the progress dialog is dismissed and no result screen opens.
                videoOneDo2.setOnVideoOneDoErrorListener {
                    confirmDialog.dismiss()
                }
                // The percent is shown as text, for example 42 becomes "42%".
                videoOneDo2.setOnVideoOneDoProgressListener { timeMs, percent ->
                    confirmDialog.setProgressText("$percent%")
                }
                // The callback gets the output path, which is passed on as "videoPath" together
                // with the CUT_SIZE type. This activity stays on the back stack.
                videoOneDo2.setOnVideoOneDoCompletedListener {
                    confirmDialog.dismiss()
                    startActivity(
                        Intent(this, EditVideoSucceedActivity::class.java)
                            .putExtra("functionType", FunctionType.CUT_SIZE)
                            .putExtra("videoPath", it)
                    )
                }
                videoOneDo2.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unchecking the box pauses the video whenever the screen leaves the foreground.
        cb_video_play.isChecked = false
    }

}
