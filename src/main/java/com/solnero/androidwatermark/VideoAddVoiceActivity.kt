/*
 * Lets the user record voice-over clips while a video plays and then mix them into the video.
 * Player callbacks move the progress strip, and dragging the strip seeks the player. Checking the
 * voice box opens a module on the strip and starts a new timestamped WAV file. The recording is
 * stopped again by unchecking it, by pausing playback, by the video reaching its end or by
 * exporting. Export pairs each module's start time with the file at the same index in voiceFiles
 * and runs an AudioPadExecute job, which reports its progress in a dialog.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.config.StoragePaths
import com.solnero.androidwatermark.util.BitmapSaver
import com.solnero.androidwatermark.util.DialogHelper
import com.solnero.androidwatermark.util.FileUtils
import com.solnero.androidwatermark.util.TimeFormatter
import com.solnero.androidwatermark.util.VersionUtils
import com.solnero.androidwatermark.util.VoiceRecorder
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.videoeditor.AudioPadExecute
import com.lansosdk.videoeditor.MediaInfo
import kotlinx.android.synthetic.main.activity_video_add_voice.*

/**
 * 视频配音界面
 */
class VideoAddVoiceActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_video_add_voice
    }

    // Read from the "videoPath" intent extra and falls back to "" when the extra is missing.
    private var videoPath = ""
    // A new VoiceRecorder replaces this on every recording, and it stays null until the first
    // recording starts.
    private var recorder: VoiceRecorder? = null
    // Export and delete both index this list by module position on the strip, so its order has to
    // follow the module order.
    private val voiceFiles = ArrayList<String>()

    // Removes every WAV file recorded while this screen was open.
    override fun onDestroy() {
        super.onDestroy()
        for (path in voiceFiles) {
            BitmapSaver.deleteFile(path)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unchecking fires the play listener, which pauses the video and, while recording, also
        // unchecks the voice box so the recording stops.
        cb_video_play.isChecked = false
    }

    // Each scroll offset is used both as the player seek position and as the value shown through
    // formatTime.
    private fun initProgressBar() {
        myProgressHorizontalScrollView.loadVideo(videoPath)
        myProgressHorizontalScrollView.setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(scrollX: Int) {
                video_container.seekTo(scrollX)
                tv_alteration_time.text = TimeFormatter.formatTime(scrollX)
            }

            override fun onScrollStop() {
                // Nothing to do when scrolling stops.
            }
        })
    }


    // Gives each file a fresh name from the current time in milliseconds. The path is added only
    // after the recorder starts, so it lines up with the module startRecordModule has just opened.
    private fun startRecording() {
        val path = if (VersionUtils.isAndroidQ()) {
            FileUtils.getCompatPath(this, videoPath)
        } else {
            videoPath
        }
        val mediaInfo = MediaInfo(path)
        mediaInfo.prepare()

        val voicePath = StoragePaths.getVoiceDir() + System.currentTimeMillis() + ".wav"
        recorder = VoiceRecorder()
        recorder!!.setOutputFile(voicePath)
        recorder!!.start()
        voiceFiles.add(voicePath)

        // Scrolling is blocked so the playback position cannot move under an open recording.
        myProgressHorizontalScrollView.setEnabled(false)
    }

    // Leaves the recorder alone when none has been created yet, and always re-enables scrolling on
    // the strip.
    private fun stopRecording() {
        recorder?.stop()
        myProgressHorizontalScrollView.setEnabled(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Playback stays locked until the player calls onPrepared.
        cb_video_play.isEnabled = false
        videoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("videoUri")
        video_container.setVideoPlayerListener(object : VideoPlayerListener {
            // The video source is only set once the drawing surface exists.
            override fun onSurfaceCreated() {
                video_container.setVideoPath(videoPath)
            }

            override fun onPrepared(position: Int) {
                video_container.setLooping(false)
                cb_video_play.isEnabled = true
                tv_fixation_time.text = TimeFormatter.formatTime(position)
                // Playback starts on its own as soon as the player is ready.
                video_container.play()
            }

            override fun onProgress(progress: Int) {
                myProgressHorizontalScrollView.setProgress(progress)
                tv_alteration_time.text = TimeFormatter.formatTime(progress)
            }

            // Rewinds the player and the strip to 0 and ends any recording that is still running.
            override fun onCompletion() {
                cb_video_play.isChecked = false
                video_container.seekTo(0)
                myProgressHorizontalScrollView.setProgress(0)
                stopRecording()
            }
        })
        cb_video_play.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                video_container.play()
            } else {
                video_container.pause()
                // Unchecking the voice box hands the stop to that box's listener, which closes the
                // module and the file together.
                if (recorder?.isRecording() == true) {
                    cb_voice_play.isChecked = false
                }
            }
        }
        // When checked this mutes the original sound, and the same flag is passed to
        // AudioPadExecute at export.
        cb_voice_sound.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                video_container.setVolume(0f, 0f)
            } else {
                video_container.setVolume(1f, 1f)
            }
        }
        tv_delete_voice.setOnClickListener {
            if (voiceFiles.size > 0) {
                if (recorder?.isRecording() == true) {
                    showToast("正在录音")
                } else {
                    // A value of -1 means no module is selected. The file and the module are
                    // removed at the same index so both lists stay aligned.
                    if (myProgressHorizontalScrollView.getSelectModule() != -1) {
                        BitmapSaver.deleteFile(voiceFiles.removeAt(myProgressHorizontalScrollView.getSelectModule()))
                        myProgressHorizontalScrollView.removeModule(myProgressHorizontalScrollView.getSelectModule())
                    } else {
                        showToast("请选择录音")
                    }
                }
            } else {
                showToast("没有可删除录音")
            }
        }

        myProgressHorizontalScrollView.setOnSlideModuleListener(object : MyProgressHorizontalScrollView.SlideModuleListener {
            // Dragging a module during a recording stops playback and the recording. Otherwise the
            // voice box is locked until the drag ends.
            override fun onSlideStart(select: Int) {
                if (recorder!!.isRecording()) {
                    cb_video_play.isChecked = false
                    cb_voice_play.isChecked = false
                } else {
                    cb_voice_play.isEnabled = false
                }
            }

            override fun onSlideEnd() {
                cb_voice_play.isEnabled = true
            }
        })

        initProgressBar()

        cb_voice_play.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                myProgressHorizontalScrollView.startRecordModule()
                startRecording()
                if (!cb_video_play.isChecked) {
                    cb_video_play.isChecked = true
                }
                video_container.setVolume(0f, 0f)
            } else {
                myProgressHorizontalScrollView.stopRecordModule()
                stopRecording()
                // Restores the volume the mute checkbox asks for.
                if (cb_voice_sound.isChecked) {
                    video_container.setVolume(0f, 0f)
                } else {
                    video_container.setVolume(1f, 1f)
                }
            }
        }
        titleBarView.tv_right.setOnClickListener {
            // Unchecking both boxes first pauses the video and closes the current WAV file before
            // mixing begins.
            if (cb_video_play.isChecked){
                cb_video_play.isChecked = false
            }
            if (cb_voice_play.isChecked){
                cb_voice_play.isChecked = false
            }

            val path = if (VersionUtils.isAndroidQ()) {
                FileUtils.getCompatPath(this, videoPath)
            } else {
                videoPath
            }
            val execute = AudioPadExecute(this, path, cb_voice_sound.isChecked)
            val dialog = DialogHelper()
            dialog.show(this)
            // i walks voiceFiles in step with the module times, and each added layer gets a volume
            // of 10f.
            var i = 0
            for (time in myProgressHorizontalScrollView.getListModule()) {
                // Milliseconds are converted to microseconds: a time of 2500 becomes
                // 2500000.
                execute.addAudioLayer(voiceFiles[i++], time * 1000).setVolume(10f)
            }
            execute.setOnAudioPadProgressListener(AudioPadProgressAdapter(dialog, execute))
            // The lambda's path is the mixed output, which is passed to the success screen with
            // this class and the page name.
            execute.setOnAudioPadCompletedListener { path ->
                dialog.dismiss()
                val intent = Intent(this, EditVideoSucceedActivity::class.java)
                intent.putExtra("class", this@VideoAddVoiceActivity.javaClass)
                intent.putExtra("videoPath", path)
                intent.putExtra("pageName", pageName)
                startActivity(intent)
            }
            // Started only after both listeners are attached, so no progress or completion event
            // is missed.
            execute.start()
        }
    }

    protected val pageName: String
        get() = getString(R.string.add_the_voice)
}
