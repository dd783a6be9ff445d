/*
 * Lists recommended music in a vertical RecyclerView whose adapter is built over the view model's
 * recommend list. init calls super.init() before initModel subscribes to recommend results. A
 * successful result is added to the view model, then the list scrolls to the top and the adapter
 * is notified. A failure is shown as a toast and logged, and the empty view appears.
 */
package com.dalrivio.music.ui.fragment

import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalrivio.common.helper.log
import com.dalrivio.music.R
import com.dalrivio.music.ui.adapter.MusicDataAdapter

class MusicRecommendFragment : BaseMusicFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = MusicRecommendFragment()
    }

    override fun getLayoutId(): Int = R.layout.music_fragment_music_list

    override fun init() {
        super.init()
        initModel()
    }

    override fun initRecycler() {
        mMusicAdapter = MusicDataAdapter(mViewModel.getRecommendList())
        val recycler = view!!.findViewById<RecyclerView>(R.id.rvMusic)
        recycler.layoutManager = LinearLayoutManager(recycler.context, RecyclerView.VERTICAL, false)
        recycler.adapter = mMusicAdapter

        // Turning off change animations stops the cross-fade on rebinds after
        // notifyDataSetChanged.
        recycler.setHasFixedSize(true)
        (recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun initModel() {
        mViewModel.getRecommendLiveData().observe(viewLifecycleOwner, { resp ->
            resp.getOrNull()?.let {
                mViewModel.addRecommendList(it.toMutableList())
                // Scrolls to the top before notifying, so a new result is shown from its first
                // item.
                view!!.findViewById<RecyclerView>(R.id.rvMusic).scrollToPosition(0)
                mMusicAdapter.notifyDataSetChanged()
                noneMusic(it.isEmpty())
            } ?: resp.toString().let {
                // Here resp failed, so its string form is both toasted and logged.
                onToast(it)
                it.log()

                noneMusic(true)
            }
        })
    }

    override fun noneMusic(show: Boolean) {
        // A ViewStub can be inflated only once, so the inflated view is cached in noneMusic and
        // later calls only toggle its visibility.
        if (noneMusic == null) {
            view!!.findViewById<ViewStub>(R.id.noMusic).inflate().also { noneMusic = it }
        }
        noneMusic?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
