/*
 * Binds a seek bar to the current music clip's mix factor, the clip's volume setting. The stored
 * value is loaded into the bar before the change listener is attached, so that load is not written
 * back. During a drag, playback is paused, each user-made step writes the new value into the
 * clip's info, and the music draft is refreshed only once, on release. Playback then resumes only
 * if it was running when the drag began.
 */
package com.dalrivio.veflow.ui.fragment.music

import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.MusicViewModel
import com.dalrivio.veflow.widget.SeekBarExtView

class VolumeFragment : BaseFlowFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): VolumeFragment {
            return VolumeFragment()
        }
    }

    private var mListener: OnMenuListener? = null
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }
    private val mMusicViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.flow_fragment_music_volume

    override fun init() {
        mMusicViewModel.currentMusic.value?.run {
            // A clip without mMusicInfo or mixFactor shows 100; with no current music, the bar
            // keeps its layout default.
            view!!.findViewById<SeekBarExtView>(R.id.seekBar).progress = mMusicInfo?.mixFactor ?: 100
        }
        view!!.findViewById<SeekBarExtView>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Records whether the editor was playing at drag start, for onStopTrackingTouch.
            var play = false

            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Skips changes set in code, so only user drags change the stored value.
                if (fromUser) {
                    mMusicViewModel.currentMusic.value?.run {
                        mMusicInfo?.mixFactor = progress
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // With no listener or editor view, this is false, so playback is not resumed
                // later.
                play = mListener?.editorView?.isPlaying ?: false
                mListener?.onVideoPause()
            }

            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // One refresh per drag, not per step, after every value has been stored.
                mFlowViewModel.onRefresh(ProjectDraftMusic)
                if (play) mListener?.onVideoStart()
                // Reports the finished drag to the Sensors Data analytics SDK after refresh and
                // resume.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
    }

    fun setListener(listener: OnMenuListener?) {
        mListener = listener
    }

}
