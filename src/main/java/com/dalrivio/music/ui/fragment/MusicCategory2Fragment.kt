/*
 * Shows a paged list of music for one category, whose Sort arrives in the arguments bundle from
 * newInstance and is read in initArguments. The category id goes to the fragment-scoped view
 * model, whose paging flow feeds MusicPagedAdapter, with a footer for load state and retry. A tap
 * plays a downloaded track through MusicPlayManager; any other track is downloaded first, with
 * this fragment as the download listener. Observers on MusicPlayManager's status and progress and
 * on the shared view model's download LiveData keep the highlighted row and row contents current.
 * The title comes from mSort, so it is blank if init runs before initArguments has set it.
 */
package com.dalrivio.music.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.music.R
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.bean.Sort
import com.dalrivio.music.listener.OnMusicListener
import com.dalrivio.music.manager.MusicPlayManager
import com.dalrivio.music.ui.adapter.FootAdapter
import com.dalrivio.music.ui.adapter.MusicPagedAdapter
import com.dalrivio.music.viewmodel.MusicCategoryViewModel
import com.dalrivio.music.viewmodel.MusicViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MusicCategory2Fragment : BaseFragment(), DownLoadHelper.DownloadListener {

    /**
     * Set in onAttach only when the host context implements OnMusicListener; otherwise the use and
     * cancel callbacks do nothing.
     */
    private var mListener: OnMusicListener? = null

    lateinit var mMusicAdapter: MusicPagedAdapter

    /**
     * Scoped to the activity, so it is the same instance any other fragment of that activity gets.
     */
    private val mViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }
    /**
     * Scoped to this fragment, so each instance holds its own category and paging data.
     */
    private val mCategoryViewModel by lazy {
        ViewModelProvider(this).get(MusicCategoryViewModel::class.java)
    }
    /**
     * Filled on the first noneMusic call by inflating the ViewStub; later calls only toggle
     * visibility.
     */
    private var mNoneMusic: View? = null

    private lateinit var mFootAdapter: FootAdapter

    /**
     * Downloads started here, keyed by CommonUtils.getKey of the network id and url; an entry is
     * removed when its download completes or fails.
     */
    private val mDownList = LinkedHashMap<String, MusicInfo>()
    private var mSort: Sort? = null

    override fun getLayoutId(): Int {
        return R.layout.music_fragment_music_category
    }

    override fun init() {
        initView()
        initRecycler()
        // The empty view shows only when a refresh has finished with no rows; while loading or
        // after an error it is hidden.
        mMusicAdapter.addLoadStateListener {
            noneMusic(it.refresh is LoadState.NotLoading && mMusicAdapter.itemCount == 0)
        }
        lifecycleScope.launch {
            // A failure in the flow shows the empty view, and collection then stops.
            mCategoryViewModel.pagingData.catch {
                noneMusic(true)
            }.collectLatest {
                // collectLatest cancels a pending submit when newer PagingData arrives.
                mMusicAdapter.submitData(lifecycle, it)
            }
        }
        initMusicObserver()
    }

    override fun initArguments() {
        super.initArguments()
        arguments?.let {
            val sort: Sort? = it.getParcelable(ARG_CATEGORY)
            if (sort != null) {
                mCategoryViewModel.setCategory(sort.id)
                mSort = sort
            }
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mSort?.name

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initRecycler() {
        val rvMusic = requireView().findViewById<RecyclerView>(R.id.rvMusic)
        rvMusic.layoutManager = LinearLayoutManager(rvMusic.context, RecyclerView.VERTICAL, false)
        rvMusic.setHasFixedSize(true)
        (rvMusic.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mMusicAdapter = MusicPagedAdapter()
        mFootAdapter = FootAdapter(requireContext()) {
            mMusicAdapter.retry()
        }
        // The footer appears after the list rows, and its retry click calls the paged adapter's
        // retry.
        rvMusic.adapter = mMusicAdapter.withLoadStateFooter(mFootAdapter)
        mMusicAdapter.setListener(object : MusicPagedAdapter.OnMusicListener {
            override fun onClickItem(position: Int) {
                // Tapping the already checked row passes null, which clears the player; any other
                // row plays or downloads that item.
                setPlayMusic(if (mMusicAdapter.lastChecked == position)
                    null
                else
                    mMusicAdapter.getItemData(position))
            }

            override fun onPlayMusic(info: MusicInfo) {
                setPlayMusic(info)
            }

            override fun onUseMusic(info: MusicInfo) {
                mListener?.onUseMusic(info.localPath)
            }

            override fun onDownload(info: MusicInfo) {
                downloadMusic(info)
            }

            override fun onCollage(position: Int, info: MusicInfo) {
                mViewModel.addCollect(info)
                // Rebinds this row right after the collect call.
                mMusicAdapter.notifyItemChanged(position)
            }
        })
    }

    private fun initMusicObserver() {
        MusicPlayManager.musicStatueLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                when (it) {
                    MusicPlayManager.PlayStatue.STATUE_START -> {
                        mMusicAdapter.freshPlay()
                    }
                    MusicPlayManager.PlayStatue.STATUE_PAUSE -> {
                        mMusicAdapter.freshPlay()
                    }
                    MusicPlayManager.PlayStatue.STATUE_PREPARE -> {
                        // Linear scan for the row whose network id matches the current track; a
                        // match at row 3 sets lastChecked to 3, while no track or no loaded match
                        // leaves -1 and clears the highlight.
                        var index = -1
                        val itemCount = mMusicAdapter.itemCount
                        val music = MusicPlayManager.music
                        if (music != null) {
                            if (itemCount > 0) {
                                for (i in 0 until itemCount) {
                                    if (mMusicAdapter.getItemData(i)?.networkData?.id == music.networkData.id) {
                                        index = i
                                        break
                                    }
                                }
                            }
                        }
                        mMusicAdapter.lastChecked = index
                    }
                    MusicPlayManager.PlayStatue.STATUE_DEFAULT -> {
                        mMusicAdapter.lastChecked = -1
                    }
                    else -> {

                    }
                }
            }
        }
        // Each progress value is handed to the adapter's freshPlay.
        MusicPlayManager.musicProgressLiveData.observe(viewLifecycleOwner) {
            mMusicAdapter.freshPlay(it)
        }

        // The same id scan as above, but only the matching row is rebound; a track not among the
        // loaded rows changes nothing.
        mViewModel.getMusicDownloadLiveData().observe(viewLifecycleOwner) {
            if (it != null) {
                val itemCount = mMusicAdapter.itemCount
                var index = -1
                for (i in 0 until itemCount) {
                    if (mMusicAdapter.getItemData(i)?.networkData?.id == it.networkData.id) {
                        index = i
                        break
                    }
                }
                if (index > -1) {
                    mMusicAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    internal fun noneMusic(show: Boolean) {
        if (mNoneMusic == null) {
            mNoneMusic = requireView().findViewById<ViewStub>(R.id.noMusic)
                .inflate()
        }
        mNoneMusic?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A null music clears the player; an item that is not yet DOWN_SUCCESS is downloaded instead
     * of played, so playing it takes another tap after the download.
     */
    private fun setPlayMusic(music: MusicInfo?) {
        if (music == null) {
            MusicPlayManager.setMusic(null)
        } else {
            if (music.downStatue == DownloadStatue.DOWN_SUCCESS) {
                MusicPlayManager.setMusic(music)
                mViewModel.addBrowsed(music)
            } else {
                downloadMusic(music)
            }
        }
    }

    private fun downloadMusic(music: MusicInfo) {
        context?.let {
            val url = music.url
            // The key is what the download callbacks report, and it links each callback back to
            // its entry in mDownList.
            val key = CommonUtils.getKey(music.networkData.id, url)
            // Nothing happens when DownloadManager refuses, or when the fragment is detached and
            // context is null.
            if (DownloadManager.isCanDownload(it, music, key)) {
                // The status and the map entry are set before start, so the row shows the
                // in-progress state and a callback can find the entry.
                music.downStatue = DownloadStatue.DOWN_ING
                mDownList[key] = music
                DownloadManager.addDownload(key, url, music.localPath, this).start()
                mViewModel.refreshDownloadMusic(music)
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        //ignore
    }

    override fun downloadCompleted(key: String, filePath: String) {
        // remove both looks up and drops the entry; null means the key was not started by this
        // fragment.
        val music = mDownList.remove(key)
        if (music == null) {
            mDownList.remove(key)
            mMusicAdapter.notifyDataSetChanged()
        } else {
            // The whole list is rebound because only the key, not the adapter position, is known
            // here.
            music.downStatue = DownloadStatue.DOWN_SUCCESS
            mMusicAdapter.notifyDataSetChanged()
            if (music.collect) {
                mViewModel.refreshCollect()
            }
        }
    }

    override fun downloadFail(key: String, msg: String) {
        val music = mDownList[key]
        if (music != null) {
            // For example, a track that has failed twice has failNum 2 after this line.
            music.failNum = music.failNum + 1
            if (music.collect) {
                mViewModel.refreshCollect()
            }
        }
        // The entry is dropped even after a failure, so a new attempt registers it again through
        // downloadMusic.
        mDownList.remove(key)
        mMusicAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed(): Int {
        // Asks the host to cancel through mListener, when one is attached.
        mListener?.onCancel()
        return -1
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnMusicListener) {
            this.mListener = context
        }
    }

    companion object {
        private const val ARG_CATEGORY = "category"

        @JvmStatic
        fun newInstance(sort: Sort): MusicCategory2Fragment {
            return MusicCategory2Fragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CATEGORY, sort)
                }
            }
        }

    }
}
