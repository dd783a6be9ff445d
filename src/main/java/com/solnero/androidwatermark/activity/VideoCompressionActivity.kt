/*
 * Lets the user compress a video from the launching intent at one of three preset levels, preview
 * the result and pass the chosen output on. initView reads the source path, wires the player, the
 * radio group and the title bar, and starts a 70% compression right away. Each level's output path
 * is kept in its own field once its compression completes, so returning to that level replays the
 * stored file instead of encoding again. The title bar's right action forwards the checked level's
 * path, and onDestroy deletes all three outputs.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.util.VersionUtils
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import com.lansosdk.videoeditor.VideoOneDo2
import kotlinx.android.synthetic.main.activity_video_compression.*
import java.io.File

class VideoCompressionActivity : BaseActivity() {

    /**
     * Comes from the "videoPath" extra in initView, or is empty when that extra is missing.
     * initView sets it before compressVideo and setupProgressScroll read it.
     */
    private var srcVideoPath = ""
    /**
     * Each level has its own output path, empty until that level's compression completes. A
     * non-empty value makes the radio listener reuse the file, and onDestroy deletes it.
     */
    private var compressedPath90 = ""
    private var compressedPath70 = ""
    private var compressedPath50 = ""

    /**
     * checkRadios picks which path field the result fills. rate scales both the compress percent
     * and the source bit rate, and dst_rate scales both frame sides. The result arrives in the
     * completed listener, which stores the path, shows its size and loads it into the player.
     */
    private fun compressVideo(checkRadios: Int, rate: Float, dst_rate: Float) {
        var srcPath = srcVideoPath
        // On Android Q and later the source is first copied to a local file, and the encoder reads
        // that copy.
        if (VersionUtils.isAndroidQ()) {
            srcPath = MediaUtils.copyToLocalFile(this, srcPath)
        }
        val vod = VideoOneDo2(this, srcPath)
        val dialogUtil = ConfirmDialog()
        // The progress dialog stays up until the completed or error listener dismisses it.
        dialogUtil.showProgressDialog(this)
        // An error closes the dialog, releases the encoder and stores no path, so that option's
        // slot stays empty and choosing it again starts a new compression.
        vod.setOnVideoOneDoErrorListener {
            dialogUtil.dismiss()
            vod.release()
        }
        // The progress value is shown as it arrives, followed by a percent sign.
        vod.setOnVideoOneDoProgressListener { _, progress -> dialogUtil.setProgressText("$progress%") }
        vod.setOnVideoOneDoCompletedListener { dstPath ->
            dialogUtil.dismiss()
            // An id outside the three options stores no path, but the size label and preview are
            // still updated.
            when (checkRadios) {
                R.id.rb_compression_90 -> compressedPath90 = dstPath
                R.id.rb_compression_70 -> compressedPath70 = dstPath
                R.id.rb_compression_50 -> compressedPath50 = dstPath
            }
            tv_compression_size.text =
                StringBuffer().append(getString(R.string.size)).append(
                    FileUtil.formatFileSize(
                        File(dstPath).length()
                    )
                ).toString()
            video_container.setVideoPath(dstPath)
            // The encoder is released only after its output has gone to the size label and the
            // player.
            vod.release()
        }
        // Width and height are rounded down to multiples of 16
        vod.setScaleSize((vod.videoWidth * dst_rate / 16).toInt() * 16, (vod.videoHeight * dst_rate / 16).toInt() * 16)
        vod.setCompressPercent(rate)
        // The bit rate is mediaInfo.vBitRate scaled by rate.
        vod.setEncoderBitRate((vod.mediaInfo.vBitRate * rate).toInt())
        vod.start()
    }

    /**
     * The strip's scroll offset is passed unchanged as the player's seek position and as the time
     * shown under the strip.
     */
    private fun setupProgressScroll() {
        myProgressHorizontalScrollView.setVideoPath(srcVideoPath)
        myProgressHorizontalScrollView.setOnScrollToListener(object :
            MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(scrollX: Int) {
                video_container.seekTo(scrollX)
                tv_alteration_time.text = MediaUtil.formatDuration(scrollX.toLong())
            }
            override fun onThumbnailsLoaded() {}
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Play stays disabled until the player reports its first seekTo callback.
        cb_video_play.isEnabled = false
        srcVideoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("videoUri")
        video_container.setVideoPlayerListener(object : VideoPlaybackListener {
            // After a seek, play is enabled, the fixed label shows the seek position and playback
            // starts.
            override fun seekTo(seekTo: Int) {
                cb_video_play.isEnabled = true
                tv_fixation_time.text = MediaUtil.formatDuration(seekTo.toLong())
                video_container.start()
            }
            // Playback position moves the scroll strip and updates the moving time label.
            override fun onProgress(currentPosition: Int) {
                myProgressHorizontalScrollView.setProgress(currentPosition)
                tv_alteration_time.text =
                    MediaUtil.formatDuration(currentPosition.toLong())
            }
            override fun start() {}
            override fun pause() {}
        })
        cb_video_play.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                video_container.start()
            } else {
                video_container.pause()
            }
        }
        // 显示原始视频大小
        tv_original_size.text = StringBuffer().append(getString(R.string.primary_video_size)).append(
            FileUtil.formatFileSize(
                File(srcVideoPath).length()
            )
        ).toString()
        // Changing the level releases the current playback. It then either reloads the stored
        // output with its size, or compresses the source at that level. Each call here passes the
        // same rate and dst_rate.
        rg_compression.setOnCheckedChangeListener { _, checkRadios ->
            video_container.release()
            when (checkRadios) {
                R.id.rb_compression_90 -> if (compressedPath90.isNotEmpty()) {
                    video_container.setVideoPath(compressedPath90)
                    tv_compression_size.text =
                        StringBuffer().append(getString(R.string.size)).append(
                            FileUtil.formatFileSize(
                                File(
                                    compressedPath90
                                ).length()
                            )
                        ).toString()
                } else compressVideo(checkRadios, 0.9f, 0.9f)
                R.id.rb_compression_70 -> if (compressedPath70.isNotEmpty()) {
                    video_container.setVideoPath(compressedPath70)
                    tv_compression_size.text =
                        StringBuffer().append(getString(R.string.size)).append(
                            FileUtil.formatFileSize(
                                File(
                                    compressedPath70
                                ).length()
                            )
                        ).toString()
                } else compressVideo(checkRadios, 0.7f, 0.7f)
                R.id.rb_compression_50 -> if (compressedPath50.isNotEmpty()) {
                    video_container.setVideoPath(compressedPath50)
                    tv_compression_size.text =
                        StringBuffer().append(getString(R.string.size)).append(
                            FileUtil.formatFileSize(
                                File(
                                    compressedPath50
                                ).length()
                            )
                        ).toString()
                } else compressVideo(checkRadios, 0.5f, 0.5f)
            }
        }
        titleBarView.iv_help.visibility = View.GONE
        // Both title bar buttons go through onClickViewItem, which drops taps that come before
        // DeviceUtil.isIntervalElapsed allows another.
        titleBarView.iv_left.setOnClickListener { v -> onClickViewItem(v) }
        titleBarView.tv_right.setOnClickListener { v -> onClickViewItem(v) }
        // Compression at the 70% level starts on entry and stores into compressedPath70 without
        // going through the radio listener.
        compressVideo(R.id.rb_compression_70, 0.7f, 0.7f)
        setupProgressScroll()
    }

    /**
     * Back asks for confirmation; only the left button finishes the activity, and the right one
     * does nothing here.
     */
    override fun onBackPressed() {
        val dialogUtil = ConfirmDialog()
        dialogUtil.showConfirmDialog(
            this,
            getString(R.string.edit_back_title),
            getString(com.dalrivio.lite.R.string.sure),
            getString(com.dalrivio.lite.R.string.cancel),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    finish()
                }
                override fun onRight() {
                }
            })
    }

    override fun getLayoutId() = R.layout.activity_video_compression

    override fun isDarkStatusBar() = true

    fun onClickViewItem(view: View) {
        if (!DeviceUtil.isIntervalElapsed()) return
        // Unchecking the play box pauses playback through its change listener before going back or
        // forward.
        cb_video_play.isChecked = false
        when (view.id) {
            R.id.iv_left -> onBackPressed()
            com.lannovo.uisdk.R.id.tv_right -> {
                var intent = Intent(this, EditVideoSucceedActivity::class.java)
                intent.putExtra("functionType", FunctionType.VIDEO_COMPRESSION)
                // The forwarded path belongs to the checked level and is empty if that level has
                // not completed. If no listed level is checked, no path extra is added.
                when (rg_compression.checkedRadioButtonId) {
                    R.id.rb_compression_90 -> intent.putExtra("videoPath", compressedPath90)
                    R.id.rb_compression_70 -> intent.putExtra("videoPath", compressedPath70)
                    R.id.rb_compression_50 -> intent.putExtra("videoPath", compressedPath50)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Every stored output is deleted, including any path forwarded to EditVideoSucceedActivity.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileUtil.deleteFile(compressedPath50)
        FileUtil.deleteFile(compressedPath70)
        FileUtil.deleteFile(compressedPath90)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen unchecks play, which pauses the player through the checkbox listener.
        cb_video_play.isChecked = false
    }
}
