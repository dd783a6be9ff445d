/*
 * Lists collected tracks, reusing BaseMusicFragment's click and download handling. It observes the
 * view model's collect LiveData and copies each non-null result into the collect list the adapter
 * was built on. It then redraws from the top and shows or hides the empty view, and
 * refreshCollect() requests the data.
 */
package com.dalrivio.music.ui.fragment

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalrivio.common.helper.log
import com.dalrivio.music.R
import com.dalrivio.music.ui.adapter.MusicDataAdapter

/**
 * 收藏
 */
class MusicCollectFragment : BaseMusicFragment() {

    override fun getLayoutId(): Int {
        return R.layout.music_fragment_music_collect
    }

    /**
     * super.init() runs first so that the adapter exists before the collect observer can deliver a
     * list.
     */
    override fun init() {
        super.init()
        initModel()
    }

    private fun initModel() {
        mViewModel.getCollectLiveData().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                mViewModel.addCollectList(it.toMutableList())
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
        mViewModel.refreshCollect()
    }

    override fun initRecycler() {
        // The adapter wraps mViewModel.getCollectList(), so the observer updates that list through
        // addCollectList before calling notifyDataSetChanged.
        mMusicAdapter = MusicDataAdapter(mViewModel.getCollectList())
        requireView().findViewById<RecyclerView>(R.id.rvMusic).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mMusicAdapter
            setHasFixedSize(true)
            // 避免点击刷新时界面闪动
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    /**
     * Inflates the ViewStub once and reuses the view afterwards; unlike the browsed list, it
     * leaves the layout's own empty-state text unchanged.
     */
    override fun noneMusic(show: Boolean) {
        if (noneMusic == null) {
            noneMusic = requireView().findViewById<ViewStub>(R.id.noMusic).inflate()
        }
        noneMusic?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance() = MusicCollectFragment()
    }
}
