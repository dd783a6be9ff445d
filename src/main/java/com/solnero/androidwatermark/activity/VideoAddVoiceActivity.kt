/*
 * Plays a source video while the user records voice takes over it, then mixes those takes into the
 * video's audio. Recording is tied to playback. Checking the voice box starts a recorder and
 * playback and mutes the video. Unchecking it adds a module to the progress strip and stops the
 * recorder. Each take's path goes into recordedFiles in the same order as the modules, and
 * deleting and mixing pair them by index. The title-bar action hands each take and its module
 * position to AudioPadExecute and opens the result screen when mixing completes.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.util.AndroidVersion
import com.solnero.androidwatermark.util.AudioRecorder2
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import com.lansosdk.videoeditor.AudioPadExecute
import com.lansosdk.videoeditor.MediaInfo
import kotlinx.android.synthetic.main.activity_video_add_voice.*

/**
 * 视频加配音
 *
 * 录音后，根据原视频加上新的音频轨道
 */
class VideoAddVoiceActivity : BaseActivity() {

    // A new recorder is built for every take, and it stays null until the first take starts.
    private var recorder: AudioRecorder2? = null
    // Taken from the "videoPath" string extra, otherwise from the "videoUri" Uri as a string,
    // otherwise empty.
    private var srcVideoPath = ""

    // Output paths of the takes in recording order. Index i belongs to module i of the progress
    // strip, both when deleting and when mixing.
    private val recordedFiles = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_video_add_voice
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Play stays disabled until the player's seekTo callback enables it.
        cb_video_play.isEnabled = false

        srcVideoPath = intent.getStringExtra("videoPath") ?: intent.getParcelableExtra<Uri>("videoUri")?.toString() ?: ""

        video_container.setVideoPlayerListener(object : VideoPlaybackListener {
            override fun start() {
                video_container.setVideoPath(srcVideoPath)
            }

            override fun onProgress(milliSeconds: Int) {
                myProgressHorizontalScrollView.setProgress(milliSeconds)
                tv_alteration_time.text = MediaUtil.formatDuration(milliSeconds)
            }

            // When the player reports pause, it rewinds to 0, unchecks play and ends any take, so
            // a take never outlives playback.
            override fun pause() {
                cb_video_play.isChecked = false
                video_container.seekTo(0)
                myProgressHorizontalScrollView.setProgress(0)
                stopRecording()
            }

            // Once the player has sought, play is enabled and playback starts without looping.
            override fun seekTo(milliSeconds: Int) {
                video_container.setLooping(false)
                cb_video_play.isEnabled = true
                tv_fixation_time.text = MediaUtil.formatDuration(milliSeconds)
                video_container.start()
            }
        })

        // Unchecking play while recording also unchecks the voice box, and that box's listener
        // closes the take.
        cb_video_play.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                video_container.start()
            } else {
                video_container.pause()

                // 视频暂停时同时结束录音
                if (recorder?.isRecording() == true) {
                    cb_voice_play.isChecked = false
                }
            }
        }

        // When checked, the original sound is muted. The same box is read again as isSound at
        // export.
        cb_voice_sound.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                video_container.setVolume(0f, 0f)
            } else {
                video_container.setVolume(1f, 1f)
            }
        }

        tv_delete_voice.setOnClickListener {
            if (recordedFiles.size > 0) {
                if (recorder?.isRecording() == true) {
                    showToastText(getString(R.string.is_recording))
                } else {
                    // selectModule is -1 when no module is selected. The same index removes both
                    // the file path and the module, which keeps the two lists aligned.
                    if (myProgressHorizontalScrollView.selectModule != -1) {
                        FileUtil.deleteFile(recordedFiles.removeAt(myProgressHorizontalScrollView.selectModule))
                        myProgressHorizontalScrollView.removeModule(myProgressHorizontalScrollView.selectModule)
                    } else {
                        showToastText(getString(R.string.select_a_recording))
                    }
                }
            } else {
                showToastText(getString(R.string.no_recordings_to_delete))
            }
        }

        myProgressHorizontalScrollView.setOnSlideModuleListener(object : MyProgressHorizontalScrollView.OnSlideModuleListener {
            override fun onModuleSelected(moduleId: Int) {
                // Selecting a module during a take stops both playback and recording. Otherwise,
                // new recording is blocked until the module is deselected.
                if (recorder!!.isRecording()) {
                    cb_video_play.isChecked = false
                    cb_voice_play.isChecked = false
                } else {
                    cb_voice_play.setEnabled(false)
                }
            }

            override fun onModuleDeselected() {
                cb_voice_play.setEnabled(true)
            }
        })

        initProgressView()

        // On check, the selection starts before the recorder, play is forced on and the video is
        // muted. On uncheck, the volume goes back to whatever cb_voice_sound asks for.
        cb_voice_play.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                myProgressHorizontalScrollView.startSelection()
                startRecording()
                if (!cb_video_play.isChecked) {
                    cb_video_play.isChecked = true
                }
                video_container.setVolume(0f, 0f)
            } else {
                myProgressHorizontalScrollView.addModule()
                stopRecording()
                if (cb_voice_sound.isChecked) {
                    video_container.setVolume(0f, 0f)
                } else {
                    video_container.setVolume(1f, 1f)
                }
            }
        }

        // Unchecking both boxes first closes any running take and adds its module before the
        // module list is read.
        titleBarView.tv_right.setOnClickListener {
            if (cb_video_play.isChecked) {
                cb_video_play.isChecked = false
            }
            if (cb_voice_play.isChecked) {
                cb_voice_play.isChecked = false
            }
            // 取消原音
            val isSound = cb_voice_sound.isChecked
            // 音频流
            val srcVideo = if (AndroidVersion.isAndroidQ()) MediaUtils.copyToLocalFile(this, srcVideoPath) else srcVideoPath
            // On Android Q and later, the source is copied to a local file before mixing.
            val audioPadExecute = AudioPadExecute(this, srcVideo, isSound)

            val dialogUtil = ConfirmDialog()
            dialogUtil.showProgressDialog(this)

            // 按片段起始位置添加录音音轨，并设置音量
            myProgressHorizontalScrollView.listModule.forEachIndexed { i, position ->
                val start = position
                // Each take starts at its module position, scaled by 1000. For example, 2750 is
                // passed as 2750000.
                // recordedFiles[i] must pair with module i.
                audioPadExecute.addAudioLayer(recordedFiles[i], start * 1000).setVolume(10f)
            }
            // 合成的进度监听
            audioPadExecute.setOnAudioPadProgressListener { _, st ->
                val progress = st * 100 / audioPadExecute.durationUs
                // Shows st as a percentage of durationUs. For example, st 1500000 with durationUs
                // 3000000 shows 50%.
                dialogUtil.setProgressText("${progress}%")
            }
            // 合成视频结束
            audioPadExecute.setOnAudioPadCompletedListener { videoPath ->
                dialogUtil.dismiss()
                // The result screen receives this class, the VIDEO_UPDATE function type, the mixed
                // output path and the page name.
                val i: Intent = Intent(this, EditVideoSucceedActivity::class.java)
                i.putExtra("class", javaClass)
                i.putExtra("functionType", FunctionType.VIDEO_UPDATE)
                i.putExtra("videoPath", videoPath)
                i.putExtra("pageName", getPageName())
                startActivity(i)
            }
            // Called only after both listeners are set, so progress and completion reach the
            // dialog.
            audioPadExecute.start()
        }
    }

    private fun startRecording() {
        val videoPath = if (AndroidVersion.isAndroidQ()) MediaUtils.copyToLocalFile(this, srcVideoPath) else srcVideoPath

        val mediaInfo = MediaInfo(videoPath)
        mediaInfo.prepare()
        // Each take gets a new wav file in the app files directory, named by the current time in
        // milliseconds, such as 1700000000000.wav.
        val outputPath: String = AppConfig2.getFilesDirPath() + System.currentTimeMillis() + ".wav"

        recorder = AudioRecorder2()
        recorder?.setOutputPath(outputPath)
        recorder?.startRecording()
        // The path is appended when recording starts, so it sits at the index of the module that
        // addModule creates when the take stops.
        recordedFiles.add(outputPath)
        // The strip is locked during a take so scrolling cannot seek the video underneath it.
        myProgressHorizontalScrollView.isEnabled = false
    }

    private fun stopRecording() {
        recorder?.stopRecording()
        // Unlocks the strip again. This also runs when no recorder exists, because the call is
        // null-safe.
        myProgressHorizontalScrollView.isEnabled = true
    }

    private fun initProgressView() {
        // Scrolling the strip gives a position in milliseconds, which seeks the video and updates
        // the shown time.
        myProgressHorizontalScrollView.setVideoPath(srcVideoPath)
        myProgressHorizontalScrollView.setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(scrollX: Int) {
                video_container.seekTo(scrollX)
                tv_alteration_time.text = MediaUtil.formatDuration(scrollX)
            }

            override fun onThumbnailsLoaded() {}
        })
    }

    protected fun getPageName(): String {
        return getString(R.string.add_the_voice)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every take file still listed is passed to FileUtil.deleteFile when the screen is
        // destroyed.
        for (audio in recordedFiles) {
            FileUtil.deleteFile(audio)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unchecking play runs its listener, which pauses the video and ends any take.
        cb_video_play.isChecked = false
    }
}
