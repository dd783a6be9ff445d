/*
 * Lets the user mark watermark areas on a video preview and export a copy with those areas
 * removed. The video is loaded into the preview player in onLoad, and its size is recorded there
 * for later scaling. Play, pause and timeline scrolling keep the progress strip and time labels in
 * step. Saving passes the coordinates of the drag frames to VideoEditor on a background executor.
 * The result is posted back to the main thread, where it opens the success screen or shows a
 * toast. The exportCancelled flag links the cancel button of the progress dialog to the progress
 * updates and to that final step.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bravotra.watermark.view.ExportProgressDialog
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.GoogleVipActivity
import com.solnero.androidwatermark.MyApplication
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.download.FreeTrialApiClient
import com.solnero.androidwatermark.model.Coordinates
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.LogUtil2
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.sensors.SensorsTrackerFactory
import com.lansosdk.videoeditor.VideoEditor
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaObject
import com.dalrivio.publik.utils.DateTimeUtils
import com.dalrivio.publik.utils.Utils
import kotlinx.android.synthetic.main.activity_remove_video_watermark.*
import kotlin.math.min

class RemoveVideoWatermarkActivity : BaseActivity() {

    /**
     * Created in initView. startExport and removeWatermark expect it to exist, so initView must
     * run before any export.
     */
    private lateinit var progressDialog: ExportProgressDialog
    /**
     * Set by the dialog's cancel listener. It stops further progress updates, and it makes the
     * posted result skip the success screen. The result step clears it again.
     */
    private var exportCancelled = false
    /**
     * Lets one export go ahead without VIP or free uses. It is sent to the success screen and
     * cleared as soon as it is used.
     */
    private var haveChance = false
    /**
     * Taken from the source media in onLoad. startExport divides the preview size by these values.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    private var videoPath: String = ""
    private val userRepository by lazy {
        FreeTrialApiClient(this)
    }
    private var autoRepeat = true

    private val playerListener: PlayerControl.PlayerListener = object : PlayerControl.PlayerListener {
        // Holds the last reported position. It is reset to -1 when the player is prepared and
        // whenever the position moves backwards, as on a loop or a seek.
        private var lastPosition = 0F

        override fun onPlayerPrepared() {
            lastPosition = -1F
            val allNum = DateTimeUtils.stringForMillisecondTime(Utils.s2ms(video_container.duration).toLong(), true, true)
            // Shows the formatted duration without its final two characters.
            tv_removevideoAll_time.text = allNum.substring(0, allNum.length - 2)

            // 设置视图宽高比例
            updatePreviewFrameAspect(
                video_container.videoWidth,
                video_container.videoHeight
            )

            // Playback starts as soon as the player is prepared, with no user action needed.
            playVideo()
        }

        override fun onGetCurrentPosition(position: Float) {
            // The player reports seconds, while the strip and the label use milliseconds. For
            // example, 2.5 becomes 2500.
            val progress = position * 1000
            myProgressHorizontalScrollView.setProgress(progress.toInt())
            tv_alteration_time.text = MediaUtil.formatDuration(progress.toLong())

            if (position < lastPosition) {
                lastPosition = -1F
            } else {
                lastPosition = position
            }
        }

        override fun onPlayerError(what: Int, extra: Int): Boolean {
            showToastResId(R.string.lake_video_error)
            // This shows the leave-confirmation dialog rather than finishing the activity at once.
            onBackPressed()
            return false
        }

        override fun onPlayerCompletion() {}
    }

    private val videoEditor = VideoEditor()

    /**
     * 开始导出
     */
    private fun startExport() {
        // Playback is paused first, so the preview is still while the export runs.
        pauseVideo()

        // This is the fit scale of the video inside the preview container. For example, a
        // container of 1080x608 with a 1920x1080 video gives min(0.5625, 0.563) = 0.5625.
        val scale = min(
            rl_vedio_in.width.toFloat() / videoWidth,
            rl_vedio_in.height.toFloat() / videoHeight
        )

        // Gets the coordinates to cut from the drag frames, using the scale worked out above.
        val coordinates = myDragFrameLayout.getScaledCoordinates(scale)

        SensorsEvents.trackViewEvent("导出进度条", "导出进度条", "视频去水印")

        progressDialog.apply {
            setCancelable(true)
            show()
        }

        exportCancelled = false
        progressDialog.setProgress(0, 100)
        progressDialog.max = 100
        progressDialog.setMessage(getString(R.string.videoing))

        // Progress is ignored once the user has cancelled, so the dismissed dialog gets no more
        // updates.
        videoEditor.setOnProgressListener { videoEditor: VideoEditor, i: Int ->
            if (!exportCancelled) {
                progressDialog.setProgress(i, 100)
            }
        }

        // The editor calls block, so they run off the main thread. removeWatermark posts its own
        // UI work back to the main thread.
        TaskExecutor.getInstance().execute {
            removeWatermark(videoEditor, videoPath, coordinates)
        }
    }

    /**
     * VIP users export at once. Otherwise the purchase screen opens, except on devices that
     * DeviceUtil reports as a special channel, where nothing happens.
     */
    private fun exportOrPurchase(resId: Int) {
        if (UserManager.isVip()) {
            startExport()
        } else {
            var isSpecialChannel = DeviceUtil.isSpecialChannel(this@RemoveVideoWatermarkActivity)
            if (!isSpecialChannel) {
                GoogleVipActivity.start(this, hdCashierName = "视频去水印")
            }
        }
    }

    /**
     * Reads indexes 0 to 3 of coordinates, so the list must have at least four entries or this
     * throws.
     */
    private fun removeWatermark(editor: VideoEditor, videoPath: String, coordinates: List<Coordinates>) {
        var logoVideoPath: String? = editor.executeDeleteLogo(
            videoPath,
            coordinates[0].left, coordinates[0].top,
            coordinates[0].width, coordinates[0].height,
            coordinates[1].left, coordinates[1].top,
            coordinates[1].width, coordinates[1].height,
            coordinates[2].left, coordinates[2].top,
            coordinates[2].width, coordinates[2].height,
            coordinates[3].left, coordinates[3].top,
            coordinates[3].width, coordinates[3].height
        )
        // A null path means the direct removal failed. The code then takes the video track alone,
        // removes the areas from it, and merges the audio back from the source file.
        if (logoVideoPath == null) {
            val videoTrackPath = editor.executeGetVideoTrack(videoPath)
            logoVideoPath = editor.executeVideoMergeAudio(
                editor.executeDeleteLogo(
                    videoTrackPath,
                    coordinates[0].left, coordinates[0].top,
                    coordinates[0].width, coordinates[0].height,
                    coordinates[1].left, coordinates[1].top,
                    coordinates[1].width, coordinates[1].height,
                    coordinates[2].left, coordinates[2].top,
                    coordinates[2].width, coordinates[2].height,
                    coordinates[3].left, coordinates[3].top,
                    coordinates[3].width, coordinates[3].height
                ),
                videoPath
            )
        }
        // A val copy lets the posted lambda capture a value that can no longer change.
        val finalLogoVideoPath = logoVideoPath
        // The dialog and activity calls below must run on the main thread, but this method runs on
        // the executor thread.
        Handler(Looper.getMainLooper())
            .post {
                progressDialog.apply {
                    setCancelable(false)
                    setProgress(0, 100)
                    dismiss()
                }

                // If the user cancelled, the flag is just reset, and neither the success screen
                // nor the failure toast is shown.
                if (exportCancelled) {
                    exportCancelled = false
                } else {
                    if (finalLogoVideoPath != null) {
                        Intent(this, EditVideoSucceedActivity::class.java).apply {
                            putExtra("functionType", FunctionType.REMOVE_VIDEO_WATERMARK)
                            putExtra("videoPath", finalLogoVideoPath)
                            putExtra("haveChance", haveChance)
                            // Cleared after it is written into the intent, so the free chance is
                            // used only once.
                            haveChance = false

                            LogUtil2.log("DevTag", "origPath->${this@RemoveVideoWatermarkActivity.videoPath}, activePath->$videoPath, logoVideoPath->$finalLogoVideoPath")

                            startActivity(this)
                        }
                    } else {
                        showToastText(getString(R.string.changer_video_toast))
                    }
                }
            }
    }

    /**
     * 进度条
     */
    private fun setupProgressBar() {
        myProgressHorizontalScrollView.setVideoPath(videoPath)
        // Dragging the strip seeks the player and updates the current-time label to match.
        myProgressHorizontalScrollView.setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(progress: Int) {
                // Milliseconds become seconds. For example, 2500 becomes 2.5 s.
                video_container.seekTo(progress / 1000f)
                tv_alteration_time.text = MediaUtil.formatDuration(progress.toLong())
            }

            override fun onThumbnailsLoaded() {}
        })
    }

    override fun isDarkStatusBar(): Boolean = true

    override fun getLayoutId() = R.layout.activity_remove_video_watermark

    override fun initView(savedInstanceState: Bundle?) {
        // Sets up the analytics tracker if none exists yet, before this screen's events are sent.
        if (SensorsTrackerFactory.getSensorsTracker() == null) {
            MyApplication.instance.initSensors(applicationContext)
        }
        progressDialog = ExportProgressDialog(this)
        // Cancelling sets the flag and stops further cancels. It then asks the editor to stop, and
        // removeWatermark still posts its result afterwards.
        progressDialog.setOnCancelListener {
            SensorsEvents.trackClickEvent("取消导出", "取消", "视频去水印")

            exportCancelled = true
            progressDialog.setCancelable(false)
            videoEditor.cancel()
        }

        videoPath = intent.getStringExtra("videoPath") ?: ""
        // The extra must be present, because !! throws if it is missing.
        val videoUri = intent.getParcelableExtra<Uri>("videoUri")!!

        // Repeat and the listener are set before onLoad builds the player, so the first prepare
        // callback is received.
        video_container.setAutoRepeat(autoRepeat)
        video_container.setOnPlaybackListener(playerListener)
        onLoad()

        iv_video_play.setOnClickListener {
            // Taps that come too soon after the previous one are ignored.
            if (DeviceUtil.isIntervalElapsed()) {
                if (video_container.isPlaying) {
                    pauseVideo()
                } else {
                    playVideo()
                }
            }
        }

        myDragFrameLayout.addDragScaleView()

        setupProgressBar()

        titleBarView.iv_help.visibility = View.INVISIBLE
        titleBarView.tv_right.text = getString(R.string.save)
        titleBarView.iv_help.setOnClickListener { onClickViewItem(it) }
        titleBarView.iv_left.setOnClickListener { onClickViewItem(it) }
        titleBarView.tv_right.setOnClickListener { onClickViewItem(it) }
    }

    private fun onLoad() {
        val scene = VirtualVideo.createScene()
        val media = MediaObject(this, videoPath)
        // 记录宽高
        videoWidth = media.width
        videoHeight = media.height

        scene.addMedia(media)

        val virtualVideo = VirtualVideo()
        // Resets the preview aspect ratio. The real ratio is set from the video size in
        // onPlayerPrepared.
        video_container.setPreviewAspectRatio(0f)

        try {
            virtualVideo.addScene(scene)
            virtualVideo.build(video_container)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
        }
    }

    private fun pauseVideo() {
        // Pauses only while playing, so the icon is not changed when playback is already stopped.
        if (video_container.isPlaying) {
            iv_video_play.setImageResource(R.drawable.ic_cloud_state_none)
            video_container.pause()
        }
    }

    private fun playVideo() {
        iv_video_play.setImageResource(R.drawable.ic_new_pause)
        video_container.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        ConfirmDialog().show(
            this,
            getString(R.string.edit_back_title),
            getString(com.dalrivio.lite.R.string.sure),
            getString(com.dalrivio.lite.R.string.cancel),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    this@RemoveVideoWatermarkActivity.finish()
                }

                override fun onRight() {}
            }
        )
    }

    fun onClickViewItem(view: View) {
        if (!DeviceUtil.isIntervalElapsed()) return

        when (view.id) {
            R.id.iv_help -> {
                SensorsEvents.trackClickEvent("编辑页教程", "教程icon", "视频去水印页")

                ConfirmDialog().showTutorial(this)
            }

            R.id.iv_left -> onBackPressed()

            com.lannovo.uisdk.R.id.tv_right -> {
                var isVip = UserManager.isVip()
                // The export goes straight ahead for VIP users, for an unused free chance, or
                // while free uses remain above zero. Otherwise it goes through exportOrPurchase.
                if (isVip || haveChance || UserManager.getFreeNum2() > 0) {
                    startExport()
                } else {
                    exportOrPurchase(com.lannovo.uisdk.R.id.tv_right)
                }
            }
        }
    }

    override fun onDestroy() {
        // The player is stopped and reset before super.onDestroy tears the activity down.
        if (null != video_container) {
            video_container.stop()
            video_container.reset()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (null != video_container) {
            pauseVideo()
        }
    }

    /**
     * @param nVideoWidth  视频宽度
     * @param nVideoHeight 视频高度
     */
    protected fun updatePreviewFrameAspect(nVideoWidth: Int, nVideoHeight: Int) {
        // Width is divided by height. For example, 1920x1080 gives about 1.778. Float division
        // does not throw, so a height of 0 gives infinity or NaN.
        val aspectRatio = nVideoWidth.toFloat() / nVideoHeight.toFloat()
        rlPreview.setAspectRatio(aspectRatio)
    }
}
