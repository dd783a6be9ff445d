/*
 * Sets fade-in and fade-out times on the current music in MusicViewModel from two sliders, each
 * scaled so a full slider equals the short video's duration from FlowViewModel. Starting a drag
 * records whether the editor was playing and pauses it; each user move writes the new time while
 * keeping the other one; release refreshes the draft music and resumes playback if it had been
 * playing. At the end of init both sliders are positioned from the stored fade times. Playback
 * control works only after setListener has supplied a listener.
 */
package com.dalrivio.veflow.ui.fragment.music

import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.MusicViewModel
import com.dalrivio.veflow.widget.SeekBarExtView

class FadeFragment : BaseFlowFragment() {

    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    private val mMusicViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity())[MusicViewModel::class.java]
    }

    /**
     * Seconds that a full slider maps to; the 10 s default is replaced in init by the video
     * duration.
     */
    private var mMaxDuration = 10f

    private var mListener: OnMenuListener? = null

    companion object {
        @JvmStatic
        fun newInstance() = FadeFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_music_fade
    }

    override fun init() {
        mMaxDuration = mFlowViewModel.getShortVideo().duration
        requireView().findViewById<SeekBarExtView>(R.id.seekBarIn).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Remembers whether playback was running when the drag began so release can restore
            // it.
            var play = false
            override fun onProgressChanged(
                seekBar: SeekBar?, progress: Int, fromUser: Boolean
            ) {
                // Only user drags write back, so setting progress from code at the end of init
                // does not change the music.
                if (fromUser) {
                    // Example: progress 50 on a slider with max 100 and a 10 s video gives 5 s.
                    val second = progress * 1f / requireView().findViewById<SeekBarExtView>(
                        R.id.seekBarIn
                    ).max * mMaxDuration
                    // setFadeInOut takes both times, so the fade-out time is re-read from the
                    // current music, or 0 if there is none.
                    mMusicViewModel.currentMusic.value?.mMusicInfo?.setFadeInOut(
                        second,
                        mMusicViewModel.currentMusic.value?.mMusicInfo?.fadeOutTime ?: 0f
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                play = mListener?.editorView?.isPlaying ?: false
                mListener?.onVideoPause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The draft is refreshed once on release rather than on every move.
                mFlowViewModel.onRefresh(ProjectDraftMusic)
                if (play) {
                    mListener?.onVideoStart()
                }
            }
        })
        requireView().findViewById<SeekBarExtView>(R.id.seekBarOut).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?, progress: Int, fromUser: Boolean
            ) {
                if (fromUser) {
                    val second = progress * 1f / requireView().findViewById<SeekBarExtView>(
                        R.id.seekBarOut
                    ).max * mMaxDuration
                    mMusicViewModel.currentMusic.value?.mMusicInfo?.setFadeInOut(
                        mMusicViewModel.currentMusic.value?.mMusicInfo?.fadeInTime ?: 0f,
                        second
                    )
                }
            }

            var play = false
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                play = mListener?.editorView?.isPlaying ?: false
                mListener?.onVideoPause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Like the fade-in slider, this one restarts playback after the drag if it was playing.
                mFlowViewModel.onRefresh(ProjectDraftMusic)
                if (play) {
                    mListener?.onVideoStart()
                }
            }
        })
        //根据当前音乐初始化淡入淡出进度
        mMusicViewModel.currentMusic.value?.let {
            // Inverse of the drag mapping: a 2.5 s fade-in on a 10 s video with max 100 gives
            // progress 25; toInt truncates any fraction.
            requireView().findViewById<SeekBarExtView>(R.id.seekBarIn).progress =
                ((it.mMusicInfo?.fadeInTime ?: 0f) / mMaxDuration * requireView().findViewById<SeekBarExtView>(
                    R.id.seekBarIn
                ).max).toInt()
            requireView().findViewById<SeekBarExtView>(R.id.seekBarOut).progress =
                ((it.mMusicInfo?.fadeOutTime ?: 0f) / mMaxDuration * requireView().findViewById<SeekBarExtView>(
                    R.id.seekBarOut
                ).max).toInt()
        }
    }

    fun setListener(listener: OnMenuListener?) {
        mListener = listener
    }
}
