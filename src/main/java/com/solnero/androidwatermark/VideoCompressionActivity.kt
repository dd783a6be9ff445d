/*
 * Lets the user compare light, medium and strong compression of a source video with a playable
 * preview, compressing each level only on demand. setupViews reads the source path, wires the
 * player, play box, scroll bar, radio group and title bar, then starts medium compression. Each
 * radio selection either reuses that level's stored output path or calls compressVideo, whose
 * completion listener stores the path, shows the size and loads the preview. The three path fields
 * and runningVideoOneDo are shared between the listeners, the right title-bar button and
 * onDestroy, which deletes the outputs and releases any engine still held.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.g.BitmapSaver
import com.solnero.androidwatermark.g.ClickUtils
import com.solnero.androidwatermark.g.DialogHelper
import com.solnero.androidwatermark.g.FileUtils
import com.solnero.androidwatermark.g.TimeFormatter
import com.solnero.androidwatermark.g.VersionUtils
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.video_view.VideoContainer
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.box.OnLanSongSDKErrorListener
import com.lansosdk.box.OnLanSongSDKProgressListener
import com.lansosdk.videoeditor.VideoOneDo2
import java.io.File

class VideoCompressionActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_video_compression
    }

    /**
     * Read from the "videoPath" extra in setupViews; empty when the extra is absent.
     */
    private var srcVideoPath = ""
    /**
     * Each level's path is empty until its compression completes; a non-empty value is reused on
     * reselection and is deleted in onDestroy.
     */
    private var strongCompressPath = ""
    private var mediumCompressPath = ""
    private var lightCompressPath = ""
    /**
     * Latest engine handed to compressVideo; its listeners clear it only while it is still the
     * latest, so a finished older engine cannot clear a newer one.
     */
    private var runningVideoOneDo: VideoOneDo2? = null

    /**
     * Leaves only on confirm; cancel keeps the screen open.
     */
    override fun onBackPressed() {
        DialogHelper().showConfirm(this, getString(R.string.edit_back_title),
            getString(R.string.sure), getString(R.string.cancel),
            object : DialogHelper.ConfirmListener {
                override fun onConfirm() {
                    finish()
                }

                override fun onCancel() {
                }
            })
    }

    fun onClickViewItem(view: View) {
        // Returns early unless ClickUtils.isQuickClick() is true; unchecking the play box then
        // pauses the preview through its listener.
        if (!ClickUtils.isQuickClick()) return
        findViewById<CheckBox>(R.id.cb_video_play).isChecked = false
        when (view.id) {
            R.id.iv_left -> onBackPressed()
            // Sends the checked level's path, which is an empty string if that level has not
            // finished compressing; with no radio checked, no "videoPath" extra is added.
            R.id.tv_right -> {
                val intent = Intent(this, EditVideoSucceedActivity::class.java)
                intent.putExtra("functionType", FunctionType.VIDEO_COMPRESSION)
                when (findViewById<RadioGroup>(R.id.rg_compression).checkedRadioButtonId) {
                    R.id.rb_light_compression -> intent.putExtra("videoPath", lightCompressPath)
                    R.id.rb_medium_compression -> intent.putExtra("videoPath", mediumCompressPath)
                    R.id.rb_strong_compression -> intent.putExtra("videoPath", strongCompressPath)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Releases the held engine after deleting the three output files, so no compression stays
     * attached to the closed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        BitmapSaver.deleteFile(strongCompressPath)
        BitmapSaver.deleteFile(mediumCompressPath)
        BitmapSaver.deleteFile(lightCompressPath)
        runningVideoOneDo?.release()
        runningVideoOneDo = null
    }

    override fun onPause() {
        super.onPause()
        // The checkbox listener turns this into a pause of the preview.
        findViewById<CheckBox>(R.id.cb_video_play).isChecked = false
    }

    /**
     * The bar gets progress from the player's onProgress, and user scrolling seeks the player, so
     * the two stay in step both ways.
     */
    private fun initProgressBar() {
        findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).setVideoPath(
            srcVideoPath
        )
        findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView)
            .setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
                override fun onScrollStop() {

                }

                override fun onScrollTo(scrollToPosition: Int) {
                    findViewById<VideoContainer>(R.id.video_container).seekTo(scrollToPosition)
                    findViewById<TextView>(R.id.tv_alteration_time).text =
                        TimeFormatter.formatTime(scrollToPosition)
                }

            })
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        // Stays disabled until the player reports onCompleted, which also supplies the duration
        // text.
        findViewById<CheckBox>(R.id.cb_video_play).isEnabled = false
        srcVideoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("videoUri")
        findViewById<VideoContainer>(R.id.video_container)
            .setVideoPlayerListener(object : VideoPlayerListener {
                override fun onStart() {

                }

                override fun onProgress(position: Int) {
                    findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView).setProgress(
                        position
                    )
                    findViewById<TextView>(R.id.tv_alteration_time).text =
                        TimeFormatter.formatTime(position)
                }

                // Enables the play box, shows the total time and starts playback again.
                override fun onCompleted(duration: Int) {
                    findViewById<CheckBox>(R.id.cb_video_play).isEnabled = true
                    findViewById<TextView>(R.id.tv_fixation_time).text =
                        TimeFormatter.formatTime(duration)
                    findViewById<VideoContainer>(R.id.video_container).play()
                }

                override fun onStop() {

                }
            })

        findViewById<CheckBox>(R.id.cb_video_play).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<VideoContainer>(R.id.video_container).play()
            } else {
                findViewById<VideoContainer>(R.id.video_container).pause()
            }
        }
        // File.length() returns 0 for a missing file, so an unreadable source shows a size of
        // zero.
        findViewById<TextView>(R.id.tv_original_size).text =
            StringBuffer().append(getString(R.string.original_size))
                .append(BitmapSaver.formatFileSize(File(srcVideoPath).length()))
                .toString()
        // Light, medium and strong use 0.9, 0.7 and 0.5 for both compress and scale percent; the
        // preview is stopped first so the old file is not playing while a new one loads.
        findViewById<RadioGroup>(R.id.rg_compression).setOnCheckedChangeListener { _, checkedId ->
            findViewById<VideoContainer>(R.id.video_container).stop()
            when (checkedId) {
                R.id.rb_light_compression -> if (lightCompressPath.isNotEmpty()) {
                    findViewById<VideoContainer>(R.id.video_container).setVideoPath(
                        lightCompressPath
                    )
                    findViewById<TextView>(R.id.tv_compression_size).text =
                        StringBuffer().append(getString(R.string.compressed_size))
                            .append(BitmapSaver.formatFileSize(File(lightCompressPath).length()))
                            .toString()
                } else {
                    compressVideo(checkedId, 0.9f, 0.9f)
                }
                R.id.rb_medium_compression -> if (mediumCompressPath.isNotEmpty()) {
                    findViewById<VideoContainer>(R.id.video_container).setVideoPath(
                        mediumCompressPath
                    )
                    findViewById<TextView>(R.id.tv_compression_size).text =
                        StringBuffer().append(getString(R.string.compressed_size))
                            .append(BitmapSaver.formatFileSize(File(mediumCompressPath).length()))
                            .toString()
                } else {
                    compressVideo(checkedId, 0.7f, 0.7f)
                }
                R.id.rb_strong_compression -> if (strongCompressPath.isNotEmpty()) {
                    findViewById<VideoContainer>(R.id.video_container).setVideoPath(
                        strongCompressPath
                    )
                    findViewById<TextView>(R.id.tv_compression_size).text =
                        StringBuffer().append(getString(R.string.compressed_size))
                            .append(BitmapSaver.formatFileSize(File(strongCompressPath).length()))
                            .toString()
                } else {
                    compressVideo(checkedId, 0.5f, 0.5f)
                }
            }
        }
        findViewById<TitleBarView>(R.id.titleBarView).getIv_left()
            .setOnClickListener(this::onClickViewItem)
        findViewById<TitleBarView>(R.id.titleBarView).getTv_right()
            .setOnClickListener(this::onClickViewItem)
        // The result goes to mediumCompressPath because the id is passed here, whichever radio
        // button is checked at the time.
        compressVideo(R.id.rb_medium_compression, 0.7f, 0.7f)
        initProgressBar()
    }

    /**
     * Shows the engine's per value as percent text, for example 42 becomes "42%".
     */
    private class ProgressListener(private val dialog: DialogHelper) :
        OnLanSongSDKProgressListener {
        override fun onLanSongSDKProgress(time: Long, per: Int) {
            dialog.updateProgress("$per%")
        }
    }

    private class ErrorListener(private val dialog: DialogHelper) : OnLanSongSDKErrorListener {
        override fun onLanSongSDKError(r: Int) {
            // The dialog is closed on error. The level's path stays empty, so selecting it
            // again retries the compression.
            dialog.dismiss()
        }
    }

    /**
     * Width, height and the source bit rate are read from the constructed engine, so settings
     * depend on what VideoOneDo2 reports for realPath; on Android Q and later the path is first
     * resolved with FileUtils.getRealPath.
     */
    private fun compressVideo(checkedId: Int, compressPercent: Float, scalePercent: Float) {
        val realPath =
            if (VersionUtils.isAndroidQ()) FileUtils.getRealPath(this, srcVideoPath)
            else srcVideoPath
        val videoOneDo = VideoOneDo2(
            this,
            realPath
        )
        val dialog = DialogHelper()
        // A dialog is shown for each call; it is dismissed by the completion or error listener.
        dialog.show(this)
        // Held before start so onDestroy can release an engine that has not finished yet.
        runningVideoOneDo = videoOneDo
        val errorListener = ErrorListener(dialog)
        // Releases the engine after the error is handled; the level's path stays empty.
        videoOneDo.setOnVideoOneDoErrorListener { r ->
            errorListener.onLanSongSDKError(r)
            if (runningVideoOneDo === videoOneDo) runningVideoOneDo = null
            videoOneDo.release()
        }
        videoOneDo.setOnVideoOneDoProgressListener(ProgressListener(dialog))
        // The output path is stored per level, so reselecting that level reuses the file instead
        // of compressing again. The engine is released after the result is shown, on error or at
        // destroy.
        videoOneDo.setOnVideoOneDoCompletedListener {
            // checkedId was captured when compression began, so the result is stored under the
            // requested level even if the user changed selection meanwhile.
            dialog.dismiss()
            when (checkedId) {
                R.id.rb_light_compression -> lightCompressPath = it
                R.id.rb_medium_compression -> mediumCompressPath = it
                R.id.rb_strong_compression -> strongCompressPath = it
            }
            findViewById<TextView>(R.id.tv_compression_size).text =
                StringBuffer().append(getString(R.string.compressed_size))
                    .append(BitmapSaver.formatFileSize(File(it).length()))
                    .toString()
            // Loads the new file into the preview, replacing whatever was set before.
            findViewById<VideoContainer>(R.id.video_container).setVideoPath(it)
            // Cleared before release so onDestroy does not release the same engine a second time.
            if (runningVideoOneDo === videoOneDo) runningVideoOneDo = null
            videoOneDo.release()
        }
        // Scaled width and height are rounded down to multiples of 16
        videoOneDo.setScaleSize(
            (videoOneDo.videoWidth * scalePercent / 16).toInt() * 16,
            (videoOneDo.videoHeight * scalePercent / 16).toInt() * 16
        )
        // At 0.7 a 1920x1080 source scales to 1344x752: 1344/16 = 84 exactly, while 756/16 = 47.25
        // rounds down to 47, and 47*16 = 752.
        val temp = compressPercent
        videoOneDo.setCompressPercent(temp)
        // Encoder bit rate is the source vBitRate scaled by the same percent, e.g. 4000000 * 0.7 =
        // 2800000.
        videoOneDo.setEncoderBitRate((videoOneDo.mediaInfo.vBitRate * temp).toInt())
        // Starts only after the listeners, scale, compress percent and bit rate are set, since all
        // of these configure this one run.
        videoOneDo.start()
    }
}
