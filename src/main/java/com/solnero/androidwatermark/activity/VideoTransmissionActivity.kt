/*
 * Plays a chosen video in a TextureView with an IjkMediaPlayer, lets the user try one of five
 * speed factors, and on confirm re-encodes the video at the selected speed into a new MP4 with
 * DrawPadVideoExecute, then opens EditVideoSucceedActivity with the output path. The player is
 * built only after the TextureView's SurfaceTexture becomes available. A self-reposting handler
 * task copies the playback position onto the scroll progress view, while scrolling that view seeks
 * the player back. The play checkbox drives start and pause, and clicks, pausing and export all
 * uncheck it.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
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
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.lansosdk.videoeditor.DrawPadVideoExecute
import com.lansosdk.videoeditor.LanSongFileUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_video_transmission.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.IOException
import kotlin.math.max

class VideoTransmissionActivity : BaseActivity() {

    private var player: IjkMediaPlayer? = null
    private var surface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Ratio of video size to container size, computed in adjustVideoSize after each prepare.
     */
    private var scale = 0F
    /**
     * Last playback position in milliseconds copied from the player by progressUpdater.
     */
    private var progress = 0
    /**
     * Index into transmissionList of the speed last picked on slideTab, used to scale the export
     * progress text.
     */
    private var curIndex = 0
    private var videoPath: String = ""
    /**
     * Created once per activity instance, so every export from this screen writes to the same
     * file.
     */
    private val outputPath = LanSongFileUtil.createMp4FileInBox()

    /**
     * Speed factors indexed by slideTab position; 1f is normal speed.
     */
    private val transmissionList = arrayListOf(0.5f, 0.75f, 1f, 1.5f, 2f)

    override fun isDarkStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_transmission
    }

    /**
     * Does nothing when no player exists, so calling it twice is harmless.
     */
    private fun releasePlayer() {
        if (player != null) {
            myProgressHorizontalScrollView.setProgress(0)
            player?.stop()
            player?.release()
            player = null
            // Without this the 50 ms progress loop would keep reposting itself after the player is
            // gone.
            handler.removeCallbacks(progressUpdater)
        }
    }

    /**
     * Needs surfaceTexture to be set already; an IOException while opening the source disables the
     * play checkbox.
     */
    private fun createPlayer() {
        player = IjkMediaPlayer()
        try {
            MediaUtils.getFileDescriptor2(this, MediaUtils.toMediaUri(this, videoPath)).use { player?.setDataSource(it.fileDescriptor) }
            // The Surface is attached to the player only in adjustVideoSize, after the video size
            // is known.
            surface = Surface(surfaceTexture)
            player?.setOnPreparedListener {
                adjustVideoSize()
                tv_fixation_time.text = MediaUtil.formatDuration(player!!.duration)
                // Playback starts only if the play box is checked at prepare time, so a rebuild
                // after an error resumes only a video that was playing.
                if (cb_video_play.isChecked) player?.start()
                handler.post(progressUpdater)
            }
            player?.setOnCompletionListener {

            }
            // Error 100 means the media server died: rebuild the player
            player?.setOnErrorListener { _, what, _ ->
                if (what == 100) {
                    releasePlayer()
                    surface?.release()
                    surface = null
                    createPlayer()
                }
                return@setOnErrorListener false
            }

            player?.isLooping = true
            player?.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
            cb_video_play.isEnabled = false
        }
    }

    private fun adjustVideoSize() {
        val videoWidth: Int = player!!.videoWidth
        val videoHeight: Int = player!!.videoHeight
        val contentView: ViewGroup = video_textureView.parent as ViewGroup
        val screenWidth: Int = contentView.width
        val screenHeight: Int = contentView.height

        // Fit the video inside its container while keeping the aspect ratio
        scale = max(videoWidth.toFloat() / screenWidth, videoHeight.toFloat() / screenHeight)
        val lp: FrameLayout.LayoutParams = video_textureView.layoutParams as FrameLayout.LayoutParams
        // Example: a 1920x1080 video in a 1080x1920 container gives ratios 1.78 and 0.56, scale
        // 1.78, so the view becomes 1080x607; smaller videos are scaled up the same way.
        lp.width = (videoWidth.toFloat() / scale).toInt()
        lp.height = (videoHeight.toFloat() / scale).toInt()
        lp.gravity = Gravity.CENTER
        video_textureView.layoutParams = lp
        player?.setSurface(surface)

    }

    private fun setupProgressBar() {
        myProgressHorizontalScrollView.setVideoPath(videoPath)
        myProgressHorizontalScrollView.setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
            // The scroll position is taken as milliseconds, both as the seek target and for the
            // time label.
            override fun onScrollTo(progress: Int) {
                player?.seekTo(progress.toLong())
                tv_alteration_time.text = MediaUtil.formatDuration(progress.toLong())
            }

            override fun onThumbnailsLoaded() {
            }
        })
    }

    private val handler = Handler()
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            // 每隔一定时间更新一次进度条
            val player = player
            if (player != null) {
                if (player.isPlaying) {
                    val progress = player.currentPosition.toInt()
                    this@VideoTransmissionActivity.progress = progress
                    myProgressHorizontalScrollView.setProgress(this@VideoTransmissionActivity.progress)
                    tv_alteration_time.text = MediaUtil.formatDuration(player.currentPosition)
                }
            }
            // Reposts unconditionally, so the loop runs while paused too, until releasePlayer
            // removes it.
            handler.postDelayed(this, 50)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        cb_video_play.isEnabled = false
        // A missing extra falls back to an empty path.
        videoPath = intent.getStringExtra("videoPath") ?: ""

        intent.getStringExtra("videoUri")


        video_textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                cb_video_play.isEnabled = true

                // The guard keeps the player from being created again if the texture becomes
                // available a second time.
                if (surfaceTexture == null) {
                    surfaceTexture = surface
                    createPlayer()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // surfaceTexture is set on first availability, so this returns false and the
                // TextureView does not release the texture itself.
                return surfaceTexture == null
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

        }

        cb_video_play.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                player?.start()
            } else {
                player?.pause()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        // The slide index selects the factor from transmissionList and is kept in curIndex for the
        // export progress text.
        slideTab.setSlideTabListener {
            player!!.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0)
            player!!.setSpeed(transmissionList[it])
            curIndex = it
        }

        titleBarView.iv_help.visibility = View.GONE
        titleBarView.iv_left.setOnClickListener {
            onClickViewItem(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        titleBarView.tv_right.setOnClickListener {
            onClickViewItem(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        setupProgressBar()

    }

    override fun onBackPressed() {
        ConfirmDialog().showConfirm(this, getString(R.string.edit_back_title), getString(R.string.sure), getString(R.string.cancel), object : ConfirmDialog.ConfirmListener {
            override fun onLeft() {
                finish()
            }

            override fun onRight() {

            }
        })
    }

    /**
     * Returns early when DeviceUtil.isIntervalElapsed reports false; otherwise unchecking the play
     * box pauses playback through its listener before either action runs.
     */
    fun onClickViewItem(view: View) {
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }
        cb_video_play.isChecked = false
        when (view.id) {
            R.id.iv_left -> {
                onBackPressed()

            }

            R.id.tv_right -> {

                cb_video_play.isChecked = false
                val confirmDialog = ConfirmDialog()
                confirmDialog.showProgress(this)

                // On Android Q and later the video is first copied with
                // MediaUtils.copyToLocalFile, and the encoder reads that copy.
                val executePath = if (AndroidVersion.isAndroidQ()) {
                    MediaUtils.copyToLocalFile(this, videoPath)
                } else videoPath


                val drawPadVideoExecute = DrawPadVideoExecute(application, executePath, outputPath)


                drawPadVideoExecute.setDrawPadCompletedListener {
                    confirmDialog.dismiss()

                    val intent = Intent(this, EditVideoSucceedActivity::class.java)
                    intent.putExtra("functionType", FunctionType.VIDEO_TRANSMISSION)
                    intent.putExtra("videoPath", outputPath)
                    startActivity(intent)

                }
                // Example: if convertToPercent gives 40 and curIndex is 0 (speed 0.5), the dialog
                // shows 20%.
                drawPadVideoExecute.setDrawPadProgressListener { _, progress ->
                    val percent = drawPadVideoExecute.convertToPercent(progress) * (transmissionList[curIndex])
                    confirmDialog.setProgressText("${percent.toInt()}%")

                }

                // On failure the progress dialog closes and the encoder is stopped, with no
                // navigation.
                drawPadVideoExecute.setDrawPadErrorListener { _, _ ->
                    confirmDialog.dismiss()
                    drawPadVideoExecute.stopDrawPad()
                }

                // The speed is applied to the main video layer only when startDrawPad reports
                // success, using slideTab's current index.
                if (drawPadVideoExecute.startDrawPad()) {
                    drawPadVideoExecute.mainVideoLayer.setSpeedForExecute(transmissionList[slideTab.selectIndex])
                }

            }
        }
    }

    /**
     * Stops and releases the player and ends the progress loop when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    /**
     * Unchecking the box pauses the player through the checkbox listener.
     */
    override fun onPause() {
        super.onPause()
        cb_video_play.isChecked = false
    }

}
