/*
 * Lists recently browsed tracks, reusing BaseMusicFragment's click and download handling. After
 * the base setup it observes the view model's browsed LiveData. It copies each non-null result
 * into the browsed list that backs the adapter, scrolls to the top and shows or hides the empty
 * view. refreshBrowsed() then requests the data.
 */
package com.dalrivio.music.ui.fragment

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalrivio.common.helper.log
import com.dalrivio.music.R
import com.dalrivio.music.ui.adapter.MusicDataAdapter

class MusicBrowsedFragment : BaseMusicFragment() {

    override fun getLayoutId(): Int {
        return R.layout.music_fragment_music_collect
    }

    /**
     * super.init() must come first so that mMusicAdapter exists before the browsed observer can
     * fire.
     */
    override fun init() {
        super.init()
        initModel()
    }

    private fun initModel() {
        mViewModel.getBrowsedLiveData().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                mViewModel.addBrowsedList(it.toMutableList())
                // Jumps to the top, since the refreshed list may now start with a different track.
                requireView().findViewById<RecyclerView>(R.id.rvMusic).scrollToPosition(0)
                mMusicAdapter.notifyDataSetChanged()
                noneMusic(it.isEmpty())
            } else {
                it?.toString()?.let { message ->
                    onToast(message)
                    message.log()
                }
                noneMusic(true)
            }
        })
        mViewModel.refreshBrowsed()
    }

    override fun initRecycler() {
        // The adapter wraps mViewModel.getBrowsedList(), so list changes must go through the view model
        // before notifying.
        mMusicAdapter = MusicDataAdapter(mViewModel.getBrowsedList(), true)
        requireView().findViewById<RecyclerView>(R.id.rvMusic).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mMusicAdapter
            setHasFixedSize(true)
            // 避免点击刷新时界面闪动
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    /**
     * The ViewStub is inflated only on the first call and the result is kept in noneMusic, because
     * a stub can be inflated once. The text is set to the browsed message on every call because
     * this layout is also used by the collect list.
     */
    override fun noneMusic(show: Boolean) {
        if (noneMusic == null) {
            noneMusic = requireView().findViewById<ViewStub>(R.id.noMusic).inflate()
        }
        requireView().findViewById<TextView>(R.id.tvNone).text = getString(R.string.music_none_browsed)
        noneMusic?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance() = MusicBrowsedFragment()
    }
}
