/*
 * Lets the user draw a crop rectangle over a playing video and exports the cropped copy.
 * setupViews reads the path from the intent and wires the VideoContainer callbacks. Once the
 * duration is known, playback is enabled and started, and clip_parent is sized to the container's
 * videoWidth and videoHeight so the ClipMeasureView overlays the picture. The scroll strip and the
 * player drive each other: scrolling seeks, and playback progress moves the strip. Saving divides
 * the ClipMeasureView border by the container scale, runs VideoOneDo2 behind a progress dialog,
 * and opens EditVideoSucceedActivity with the output path.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.utils.ClickUtils
import com.solnero.androidwatermark.utils.DialogHelper
import com.solnero.androidwatermark.utils.FileUtils
import com.solnero.androidwatermark.utils.TimeFormatter
import com.solnero.androidwatermark.utils.VersionUtils
import com.solnero.androidwatermark.view.ClipMeasureView
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.XRadioGroup
import com.solnero.androidwatermark.view.video_view.VideoContainer
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.box.OnLanSongSDKErrorListener
import com.lansosdk.box.OnLanSongSDKProgressListener
import com.lansosdk.videoeditor.VideoOneDo2

class VideoCuttingSizeActivity : BaseActivity() {

    /**
     * Falls back to an empty string when the intent has no "videoPath" extra. The same value feeds
     * the scroll strip, the player and the export.
     */
    private var videoPath: String = ""

    /**
     * Covers the scroll-to-seek direction: dragging the strip seeks the player and refreshes the
     * current-time label. The opposite direction lives in onProgress in setupViews.
     */
    private fun setupProgressScroll() {

        findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView)
            .setVideoPath(videoPath)

        findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView)
            .setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
                override fun onScrollTo(position: Int) {

                    findViewById<VideoContainer>(R.id.video_container).seekTo(position)

                    findViewById<TextView>(R.id.tv_alteration_time).text =
                        TimeFormatter.formatTime(position)
                }

                override fun onScrollFinished() {}
            })

    }

    /**
     * super.onBackPressed is not called, so Back leaves the screen only through the dialog's
     * confirm button. Cancel keeps the activity open.
     */
    override fun onBackPressed() {

        DialogHelper().showConfirm(this, getString(R.string.edit_back_title),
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
     * The click guard drops rapid repeat taps, so one save tap cannot start two exports.
     */
    fun onClickViewItem(view: View) {

        if (!ClickUtils.clickGuard.isAllowed()) return

        // Unchecking fires the checkbox listener registered in setupViews, which pauses playback
        // before the back dialog or the export begins.
        findViewById<CheckBox>(R.id.cb_video_play).isChecked = false

        when (view.id) {

            R.id.iv_left -> {
                onBackPressed()
            }

            // On Android Q and later, videoPath is resolved through FileUtils.getRealPath before
            // it is handed to VideoOneDo2. On older versions it is passed as is.
            R.id.tv_right -> {
                //保存

                val videoTrueUri = if (VersionUtils.isAndroidQ()) {
                    FileUtils.getRealPath(this, videoPath)
                } else {
                    videoPath
                }


                // rectFBorder is in view coordinates, and each edge is divided by the container
                // scale. For example, with scale 0.5, a border at left 150, top 40 and 400×300
                // becomes 300, 80, 800×600. toInt truncates any fraction.
                val videoOneDo2 = VideoOneDo2(this, videoTrueUri)

                // Map the crop rectangle from view coordinates back to video pixels
                videoOneDo2.setCropRect(
                    (findViewById<ClipMeasureView>(R.id.clip_measure_view).rectFBorder.left / findViewById<VideoContainer>(
                        R.id.video_container
                    ).scale).toInt(),
                    (findViewById<ClipMeasureView>(R.id.clip_measure_view).rectFBorder.top / findViewById<VideoContainer>(
                        R.id.video_container
                    ).scale).toInt(),
                    (findViewById<ClipMeasureView>(R.id.clip_measure_view).rectFBorder.width() / findViewById<VideoContainer>(
                        R.id.video_container
                    ).scale).toInt(),
                    (findViewById<ClipMeasureView>(R.id.clip_measure_view).rectFBorder.height() / findViewById<VideoContainer>(
                        R.id.video_container
                    ).scale).toInt()
                )

                // The dialog is shown before the export starts. Either the error listener or the
                // completion callback dismisses it.
                val dialog = DialogHelper()
                dialog.show(this)

                videoOneDo2.setOnVideoOneDoErrorListener(VideoErrorListener(dialog))

                videoOneDo2.setOnVideoOneDoProgressListener(VideoProgressListener(dialog))

                // s is the output path from VideoOneDo2. It is forwarded as the "videoPath" extra
                // together with FunctionType.CUT_SIZE. This activity is not finished, so Back from
                // the result screen returns here.
                videoOneDo2.setOnVideoOneDoCompletedListener { s ->

                    dialog.dismiss()

                    startActivity(
                        Intent(
                            this@VideoCuttingSizeActivity,
                            EditVideoSucceedActivity::class.java
                        ).apply {
                            putExtra("functionType", FunctionType.CUT_SIZE)
                            putExtra("videoPath", s)
                        }
                    )
                }

                // All three listeners are registered before start.
                videoOneDo2.start()

            }
        }
    }

    /**
     * Unchecking goes through the checkbox listener, so leaving the screen pauses playback.
     */
    override fun onPause() {
        super.onPause()

        findViewById<CheckBox>(R.id.cb_video_play).isChecked = false

    }

    private class VideoErrorListener(private val dialog: DialogHelper) :
        OnLanSongSDKErrorListener {
        /**
         * errorCode is ignored. The only effect is closing the progress dialog, so no message is
         * shown and the user stays on the crop screen.
         */
        override fun onLanSongSDKError(errorCode: Int) {

            dialog.dismiss()
        }
    }

    private class VideoProgressListener(private val dialog: DialogHelper) :
        OnLanSongSDKProgressListener {
        override fun onLanSongSDKProgress(progressTime: Long, percent: Int) {

            // Shows the percent as plain text, for example 42 becomes "42%".
            dialog.updateProgress("$percent%")

        }
    }

    override fun getLayoutId() = R.layout.activity_video_cutting_size

    override fun setupViews(savedInstanceState: Bundle?) {


        // Play stays disabled until onDurationReady, so the checkbox cannot drive a player that
        // has no video loaded yet.
        findViewById<CheckBox>(R.id.cb_video_play).isEnabled = false

        videoPath = intent.getStringExtra("videoPath") ?: ""
        val videoUri = intent.getParcelableExtra<Uri>("videoUri")!!

        findViewById<VideoContainer>(R.id.video_container).setVideoPlayerListener(object :
            VideoPlayerListener {
            // The video path is handed to the container only when it reports onPrepared.
            override fun onPrepared() {

                findViewById<VideoContainer>(R.id.video_container).setVideoPath(videoPath)

            }

            // Enables play, shows the total time, and checks the box. Checking it starts playback
            // through the listener below.
            override fun onDurationReady(duration: Int) {


                findViewById<CheckBox>(R.id.cb_video_play).isEnabled = true


                findViewById<TextView>(R.id.tv_fixation_time).text =
                    TimeFormatter.formatTime(duration)

                findViewById<CheckBox>(R.id.cb_video_play).isChecked = true

                val layoutParams =
                    findViewById<FrameLayout>(R.id.clip_parent).layoutParams as FrameLayout.LayoutParams

                // Matching clip_parent to the container's video size keeps the crop overlay
                // aligned with the picture. This alignment is what the scale division on save
                // relies on.
                layoutParams.width = findViewById<VideoContainer>(R.id.video_container).videoWidth
                layoutParams.height = findViewById<VideoContainer>(R.id.video_container).videoHeight
                layoutParams.gravity = Gravity.CENTER

                findViewById<FrameLayout>(R.id.clip_parent).layoutParams = layoutParams

            }

            // Playback moves the strip and the time label. This is the counterpart of onScrollTo
            // in setupProgressScroll.
            override fun onProgress(position: Int) {

                findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView)
                    .setProgress(position)

                findViewById<TextView>(R.id.tv_alteration_time).text =
                    TimeFormatter.formatTime(position)

            }

            override fun onPlayCompleted() {

            }

        })


        // This checkbox is the single play/pause switch. Every other place that sets isChecked
        // plays or pauses through it.
        findViewById<CheckBox>(R.id.cb_video_play).setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {
                findViewById<VideoContainer>(R.id.video_container).play()
            } else {
                findViewById<VideoContainer>(R.id.video_container).pause()
            }

        }

        // Called after the player listener is set, so the strip also receives videoPath, which was
        // read from the intent above.
        setupProgressScroll()

        // Both title bar buttons route to onClickViewItem, which tells them apart by view id.
        findViewById<TitleBarView>(R.id.titleBarView).iv_left.setOnClickListener(this::onClickViewItem)
        findViewById<TitleBarView>(R.id.titleBarView).tv_right.setOnClickListener(this::onClickViewItem)

        // Each radio id maps to one ClipMeasureView.ScaleType. Any other id leaves the current
        // type unchanged.
        findViewById<XRadioGroup>(R.id.rg_proportion).setOnCheckedChangeListener { _, checkedId ->

            when (checkedId) {

                R.id.rb_free -> {

                    findViewById<ClipMeasureView>(R.id.clip_measure_view).setScaleType(ClipMeasureView.ScaleType.FREE)
                }

                R.id.rb_sixteen_to_nine -> {

                    findViewById<ClipMeasureView>(R.id.clip_measure_view).setScaleType(ClipMeasureView.ScaleType.SIXTEEN_TO_NINE)

                }

                R.id.rb_one_to_one -> {

                    findViewById<ClipMeasureView>(R.id.clip_measure_view).setScaleType(ClipMeasureView.ScaleType.ONE_TO_ONE)
                }

                R.id.rb_four_to_three -> {

                    findViewById<ClipMeasureView>(R.id.clip_measure_view).setScaleType(ClipMeasureView.ScaleType.FOUR_TO_THREE)
                }

                R.id.rb_nine_to_sixteen -> {

                    findViewById<ClipMeasureView>(R.id.clip_measure_view).setScaleType(ClipMeasureView.ScaleType.NINE_TO_SIXTEEN)
                }

                R.id.rb_three_to_four -> {

                    findViewById<ClipMeasureView>(R.id.clip_measure_view).setScaleType(ClipMeasureView.ScaleType.THREE_TO_FOUR)
                }
            }

        }

    }
}
