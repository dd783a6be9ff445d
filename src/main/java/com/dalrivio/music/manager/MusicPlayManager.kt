/*
 * Singleton that plays one local track at a time through a shared MediaPlayer and publishes its
 * state and progress as LiveData. setMusic drives it: a new track resets and prepares the player,
 * whose prepared listener starts playback, the same track toggles pause and play, and null stops
 * and clears. While playing, a main-looper Handler posts progress every second, and pause and
 * release cancel it. As a LifecycleObserver, it pauses on ON_PAUSE and releases on ON_DESTROY.
 */
package com.dalrivio.music.manager

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.dalrivio.music.bean.MusicInfo

object MusicPlayManager: LifecycleObserver {

    enum class PlayStatue{
        STATUE_START, STATUE_PAUSE, STATUE_PREPARE, STATUE_DEFAULT
    }

    private const val MSG_PROGRESS = 101
    private var musicInfo: MusicInfo? = null
    val music : MusicInfo? get() = musicInfo

    private var mediaPlayer: MediaPlayer = MediaPlayer()
    // 播放状态监听
    private val mediaStatueLiveData = MutableLiveData<PlayStatue>(PlayStatue.STATUE_DEFAULT)
    val musicStatueLiveData get() = mediaStatueLiveData
    // 播放进度监听
    private val mediaProgressLiveData = MutableLiveData<Float>(0f)
    val musicProgressLiveData get() = mediaProgressLiveData

    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_PROGRESS -> {
                    // Progress is a fraction, e.g. 30000 ms into a 120000 ms track posts 0.25. The
                    // message re-sends itself, so ticks continue until removed.
                    mediaProgressLiveData.postValue(mediaPlayer.currentPosition *1.0f/getDuration())
                    sendEmptyMessageDelayed(MSG_PROGRESS, 1000)
                }
            }
        }
    }

    /**
     * Starts only when a track is set and not already playing, so repeated calls queue no extra
     * progress ticks.
     */
    private fun play(){
        if(null != musicInfo && !mediaPlayer.isPlaying){
            mediaPlayer.start()
            mediaStatueLiveData.postValue(PlayStatue.STATUE_START)
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000)
        }
    }

    fun isPlaying(): Boolean{
        return musicInfo != null && mediaPlayer.isPlaying
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause(){
        musicInfo?.apply {
            if(mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                mediaStatueLiveData.postValue(PlayStatue.STATUE_PAUSE)
            }
        }
        // Clears pending progress ticks even when no track is set.
        mHandler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release(){
        try {
            mediaPlayer.release()
            // A fresh player replaces the released one so later setMusic calls have one to use. If
            // release throws, musicInfo and pending messages are left unchanged.
            mediaPlayer = MediaPlayer()
        }catch (e: Exception){
            return
        }
        musicInfo = null
        mHandler.removeCallbacksAndMessages(null)
    }

    fun seekTo(progress: Float){
        musicInfo?:return
        // progress is a fraction of the track, e.g. 0.5 of a 200000 ms track seeks to 100000 ms.
        mediaPlayer.seekTo((progress * getDuration()).toInt())
    }

    fun setMusic(musicInfo: MusicInfo?){
        if(null == musicInfo){
            pause()
            this.musicInfo = null
            this.mediaStatueLiveData.postValue(PlayStatue.STATUE_DEFAULT)
            return
        }

        // Matching by networkData id makes a repeated selection toggle playback instead of
        // reloading.
        if(musicInfo.networkData.id == this.musicInfo?.networkData?.id){
            if(isPlaying()){
                pause()
            }else{
                play()
            }
            return
        }

        mediaStatueLiveData.postValue(PlayStatue.STATUE_PREPARE)
        mediaPlayer.reset()
        this.musicInfo = musicInfo

        // The listeners are attached after reset(). Completion reports STATUE_PAUSE rather than a
        // separate finished state.
        mediaPlayer.setOnPreparedListener { play() }
        mediaPlayer.setOnCompletionListener { mediaStatueLiveData.postValue(PlayStatue.STATUE_PAUSE) }
        mediaPlayer.setDataSource(musicInfo.localPath)
        mediaPlayer.prepare()
    }

    fun getDuration(): Int {
        // Returns 1 with no track, so the progress division never has a zero divisor.
        return if(musicInfo == null) 1 else mediaPlayer.duration
    }
}
