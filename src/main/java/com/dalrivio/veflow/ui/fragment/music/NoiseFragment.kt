/*
 * Shows a five-step selector for the current music's noise suppression level, starting at its
 * stored musicNsLevel. Picking a step pauses playback through the listener, stores the first
 * listener argument as the new level, refreshes the draft music in FlowViewModel, then resumes
 * playback if it was running. Without setListener the level still changes but playback is not
 * paused or resumed.
 */
package com.dalrivio.veflow.ui.fragment.music

import androidx.lifecycle.ViewModelProvider
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.MusicViewModel
import com.dalrivio.veflow.widget.SeekBarListView
import java.util.ArrayList

class NoiseFragment : BaseFlowFragment() {

    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    private val mMusicViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity())[MusicViewModel::class.java]
    }

    private var mListener: OnMenuListener? = null

    companion object {
        @JvmStatic
        fun newInstance() = NoiseFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_music_noise
    }

    override fun init() {
        // Falls back to level 0 when there is no current music or music info.
        val noiseGear = mMusicViewModel.currentMusic.value?.mMusicInfo?.musicNsLevel ?: 0
        // Labels shown on the five steps.
        val titles: MutableList<String> = ArrayList<String>().apply {
            add("1")
            add("2")
            add("3")
            add("4")
            add("5")
        }
        requireView().findViewById<SeekBarListView>(R.id.noiseView).setData(ArrayList(titles), noiseGear)
        requireView().findViewById<SeekBarListView>(R.id.noiseView).setTextSize(CoreUtils.dpToPixel(16f))
        requireView().findViewById<SeekBarListView>(R.id.noiseView).setSeparation(10)
        requireView().findViewById<SeekBarListView>(R.id.noiseView).setListener { i, _ ->
            val play: Boolean = mListener?.editorView?.isPlaying ?: false
            mListener?.onVideoPause()
            mMusicViewModel.currentMusic.value?.mMusicInfo?.setMusicNsLevel(i)
            // Refreshing the music draft applies the new level to the project.
            mFlowViewModel.onRefresh(ProjectDraftMusic)
            if (play) {
                mListener?.onVideoStart()
            }
        }
    }

    fun setListener(listener: OnMenuListener?) {
        mListener = listener
    }
}
