/*
 * Shows a horizontal list of voice effects for the current music clip and keeps the chosen effect
 * in step with the shared music state. init builds the adapter and list through initEffect, then
 * marks and scrolls to the clip's stored filter, or MUSIC_FILTER_NORMAL when none is stored. A tap
 * pauses playback through the listener, writes the new filter onto the current music's info and
 * asks FlowViewModel to refresh the music draft.
 */
package com.dalrivio.veflow.ui.fragment.music

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.MusicFilterType
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.VoiceChangerAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.MusicViewModel

class VoiceChangerFragment : BaseFlowFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): VoiceChangerFragment {
            return VoiceChangerFragment()
        }
    }

    /**
     * Set only in initEffect, so init must call initEffect before any use or the lateinit access
     * throws.
     */
    private lateinit var mAdapter: VoiceChangerAdapter
    private var mListener: OnMenuListener? = null
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }
    private val mMusicViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }

    private fun initEffect() {
        mAdapter = VoiceChangerAdapter(mMusicViewModel.getMusicEffect()).apply {
            setOnItemClickListener { _, _, position ->
                mListener?.onVideoPause()
                setLastChecked(getItem(position).typeId)
                mMusicViewModel.currentMusic.value?.run {
                    // Nothing is written when there is no current music or it has no mMusicInfo,
                    // though the list still shows the new selection.
                    mMusicInfo?.musicFilter = MusicFilterType.valueOf(getItem(position).typeId)
                    // Called once per tap, after the filter is stored, so the refresh sees the new
                    // value.
                    mFlowViewModel.onRefresh(ProjectDraftMusic)
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rvData).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mAdapter
            setHasFixedSize(true)
        }
    }

    override fun getLayoutId(): Int = R.layout.flow_fragment_music_voice_changer

    override fun init() {
        // Must run first because the lines below use mAdapter.
        initEffect()
        mMusicViewModel.currentMusic.value?.run {
            mAdapter.setLastChecked(
                mMusicInfo?.musicFilter?.ordinal ?: MusicFilterType.MUSIC_FILTER_NORMAL.ordinal)
            // Brings the checked item into view; view!! throws if the fragment has no view yet.
            view!!.findViewById<RecyclerView>(R.id.rvData).scrollToPosition(mAdapter.getLastChecked())
        }
    }

    fun setListener(listener: OnMenuListener?) {
        mListener = listener
    }

}
