/*
 * Shows local videos from the shared MusicLocalViewModel in a vertical list and passes the local
 * path of a tapped row to the registered OnMusicListener. init builds the adapter over the view
 * model's videoList first, then collects refreshVideo; each emitted list is stored through
 * setVideoList before the adapter is told to redraw. An empty list or a failed flow shows the
 * empty-state stub, and the loading view is hidden once the flow ends either way.
 */
package com.dalrivio.music.ui.fragment.local

import android.graphics.Color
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
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class VideoFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = VideoFragment()
    }

    private var mListener: OnMusicListener? = null

    /**
     * Scoped to the hosting activity, so other fragments of that activity share this instance and
     * its video list; lazy, so it is first built in init, after the fragment is attached.
     */
    private val mViewModel: MusicLocalViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicLocalViewModel::class.java)
    }

    private lateinit var mVideoAdapter: MusicLocalAdapter
    /**
     * Null until the stub is first inflated; a ViewStub can be inflated only once, so later calls
     * reuse this view.
     */
    private var mStubVideoNone: View? = null

    override fun getLayoutId(): Int = R.layout.music_fragment_music_local_video

    override fun init() {
        initRecycler()

        requireView().findViewById<CustomLoadingView>(R.id.loading)
            .setBackground(Color.TRANSPARENT)
        lifecycleScope.launch {
            mViewModel.refreshVideo()
                .onCompletion {
                    requireView().findViewById<CustomLoadingView>(R.id.loading).visibility =
                        View.GONE
                }
                .catch {
                    showNoneVideo()
                }
                .collect {
                    mViewModel.setVideoList(it)
                    // An empty result shows the empty-state view, but the list is still stored and
                    // redrawn.
                    if (it.size <= 0) {
                        showNoneVideo()
                    }
                    mVideoAdapter.notifyDataSetChanged()
                }
        }
    }

    private fun initRecycler() {
        // Must run before the collector in init touches mVideoAdapter, or the lateinit access
        // throws.
        mVideoAdapter = MusicLocalAdapter(mViewModel.videoList)
        val rv: RecyclerView = requireView().findViewById(R.id.rvVideo)
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.VERTICAL, false)
        rv.adapter = mVideoAdapter
        // Tells the RecyclerView that content changes never change its own size, so
        // notifyDataSetChanged does not trigger a layout of the parent.
        rv.setHasFixedSize(true)
        // The adapter position selects the row; with no listener set, a tap does nothing.
        mVideoAdapter.setOnItemClickListener { _, _, position ->
            mListener?.onUseMusic(mVideoAdapter.getItem(position).localPath)
        }
    }

    fun setListener(listener: OnMusicListener?) {
        mListener = listener
    }

    /**
     * The first call replaces the stub with its inflated layout; later calls only make that layout
     * visible again.
     */
    private fun showNoneVideo() {
        if (mStubVideoNone == null) {
            val stub: ViewStub = requireView().findViewById(R.id.stubVideoNone)
            mStubVideoNone = stub.inflate()
        } else if (mStubVideoNone != null) {
            mStubVideoNone?.visibility = View.VISIBLE
        }
    }
}
