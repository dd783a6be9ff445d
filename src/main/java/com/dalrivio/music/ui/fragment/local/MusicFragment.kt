/*
 * Shows the local music list held in an activity-scoped MusicLocalViewModel and passes a tapped
 * track's localPath to the listener. init first builds the adapter over the view model's
 * musicList, then collects the flow from refreshMusic in lifecycleScope. Each emitted list is
 * stored in the view model, toggles the empty placeholder and redraws the adapter, and the loading
 * view is hidden once the flow stops.
 */
package com.dalrivio.music.ui.fragment.local

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.widget.loading.CustomLoadingView
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.music.R
import com.dalrivio.music.listener.OnMusicListener
import com.dalrivio.music.ui.adapter.MusicLocalAdapter
import com.dalrivio.music.viewmodel.MusicLocalViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * 扫描本地音乐
 */
class MusicFragment : BaseFragment() {
    private var mListener: OnMusicListener? = null
    /**
     * Scoped to the activity, so any fragment of the same activity that requests this class gets
     * the same instance.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity())[MusicLocalViewModel::class.java]
    }

    /**
     * Null until the empty placeholder is first inflated; a ViewStub can be inflated only once, so
     * later calls reuse this view.
     */
    private var mStubMusicNone: View? = null

    lateinit var mMusicAdapter: MusicLocalAdapter

    private fun initRecycler() {
        mMusicAdapter = MusicLocalAdapter(mViewModel.musicList)
        //列表
        val rvMusic = requireView().findViewById<RecyclerView>(R.id.rvMusic)
        rvMusic.layoutManager = LinearLayoutManager(rvMusic.context, RecyclerView.VERTICAL, false)
        rvMusic.adapter = mMusicAdapter
        rvMusic.setHasFixedSize(true)

        mMusicAdapter.setOnItemClickListener { _, _, i ->
            mListener?.onUseMusic(mMusicAdapter.getItem(i).localPath)
        }
    }

    /**
     * 显示列表为空
     */
    private fun showNoneMusic() {
        if (mStubMusicNone == null) {
            val viewStub = requireView().findViewById<ViewStub>(R.id.stubMusicNone)
            mStubMusicNone = viewStub.inflate()
        } else {
            mStubMusicNone!!.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.music_fragment_music_local_music
    }

    override fun init() {
        initRecycler()

        requireView().findViewById<CustomLoadingView>(R.id.loading).setBackground(0)
        // 开始加载
        lifecycleScope.launch {
            // onCompletion runs when the flow ends normally, fails or is cancelled, so the spinner
            // is hidden in each case.
            val resultFlow = mViewModel.refreshMusic().onCompletion {
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
            }

            // collectLatest cancels handling of a list if a newer one arrives first.
            resultFlow.collectLatest {
                mViewModel.setMusicList(it)
                // An empty list shows the placeholder, and a non-empty one hides it if it was ever
                // inflated.
                if (it.isNotEmpty().not())
                    showNoneMusic()
                else
                    mStubMusicNone?.visibility = View.GONE
                mMusicAdapter.notifyDataSetChanged()
            }
        }
    }

    fun setListener(listener: OnMusicListener?) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): MusicFragment {
            return MusicFragment()
        }
    }
}
