/*
 * Shared base for music-list fragments. Subclasses build the adapter and the empty-state view, and
 * this class wires row taps to playing, collecting, downloading, using and deleting tracks.
 * Tapping a track that is not downloaded starts its download instead of playing it. The fragment
 * receives the download callbacks itself, finds each track again through mDownList, and reports
 * results to the activity-scoped MusicViewModel. Observers on MusicPlayManager's status and
 * progress LiveData and on the view model's download LiveData keep the adapter's checked row, play
 * state and download state in step.
 */
package com.dalrivio.music.ui.fragment

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.music.R
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.listener.OnMusicListener
import com.dalrivio.music.manager.MusicPlayManager
import com.dalrivio.music.ui.adapter.MusicDataAdapter
import com.dalrivio.music.viewmodel.MusicViewModel

abstract class BaseMusicFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    /**
     * Scoped to the activity, so every fragment of this type in the same activity shares one
     * MusicViewModel and its lists.
     */
    protected val mViewModel by lazy {
        ViewModelProvider(requireActivity())[MusicViewModel::class.java]
    }
    /**
     * Set in onAttach only when the host implements OnMusicListener; otherwise it stays null and
     * the Use button does nothing.
     */
    protected var mListener: OnMusicListener? = null
    protected lateinit var mMusicAdapter: MusicDataAdapter
    protected var noneMusic: View? = null

    abstract fun noneMusic(show: Boolean)
    abstract fun initRecycler()

    /**
     * Holds downloads started from this fragment, keyed by CommonUtils.getKey(id, url), so
     * callbacks that carry only the key can find the MusicInfo again.
     */
    private val mDownList = LinkedHashMap<String, MusicInfo>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnMusicListener) {
            mListener = context
        }
    }

    /**
     * Order matters: initRecycler() assigns the lateinit mMusicAdapter, which initModel() and
     * initAdapter() both use, so running them first would throw.
     */
    override fun init() {
        initRecycler()
        initModel()
        initAdapter()
    }
    private fun downloadMusic(music: MusicInfo) {
        context?.let {
            val url = music.url
            val key = CommonUtils.getKey(music.networkData.id, url)
            // Status is set to DOWN_ING and the key is recorded before the request starts, so the
            // completion or failure callback can find this entry.
            if (DownloadManager.isCanDownload(it, music, key)) {
                music.downStatue = DownloadStatue.DOWN_ING
                mDownList[key] = music
                music.localPath?.let { localPath ->
                    val request = DownloadManager.addDownload(key, url, localPath, this)
                    request.start()
                }
                mViewModel.refreshDownloadMusic(music)
            }
        }
    }

    private fun initAdapter() {
        mMusicAdapter.addChildClickViewIds(
            R.id.ivPlay, R.id.ivCollage, R.id.ivDown, R.id.btnUse, R.id.ivDelete
        )
        mMusicAdapter.setOnItemChildClickListener { _, view, position ->
            val music: MusicInfo = mMusicAdapter.getItem(position)
            when (view.id) {
                R.id.ivPlay            -> setPlayMusic(music)

                R.id.ivCollage         -> {
                    mViewModel.addCollect(music)
                    mMusicAdapter.notifyItemChanged(position)
                }

                R.id.ivDown            -> downloadMusic(music)

                R.id.btnUse            -> {
                    mListener?.onUseMusic(music.localPath)
                }

                R.id.ivDelete          -> {
                    mViewModel.deleteBrowsed(music)
                }
            }
        }
        // Tapping the row that is already checked passes null to setPlayMusic; tapping any other
        // row passes that row's item.
        mMusicAdapter.setOnItemClickListener { _, _, position ->
            val music = if (mMusicAdapter.lastChecked == position) null else mMusicAdapter.getItem(
                position)
            setPlayMusic(music)
        }
    }

    private fun initModel() {
        MusicPlayManager.musicStatueLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it) {
                    MusicPlayManager.PlayStatue.STATUE_START -> {
                        mMusicAdapter.freshPlay()
                    }

                    MusicPlayManager.PlayStatue.STATUE_PAUSE -> {
                        mMusicAdapter.freshPlay()
                    }

                    MusicPlayManager.PlayStatue.STATUE_DEFAULT -> {
                        mMusicAdapter.lastChecked = -1
                    }

                    // Finds the adapter index of the track being prepared by matching
                    // networkData.id. For example, ids [5, 9, 12] with track id 9 give lastChecked
                    // = 1; no match or an empty list leaves it at -1.
                    MusicPlayManager.PlayStatue.STATUE_PREPARE -> {
                        var position = -1
                        val data = mMusicAdapter.data
                        val music = MusicPlayManager.music
                        if (music != null && data.size > 0) {
                            for (i in 0 until data.size) {
                                if (data[i].networkData.id == music.networkData.id) {
                                    position = i
                                    break
                                }
                            }
                        }
                        mMusicAdapter.lastChecked = position
                    }

                    else -> {}
                }
            }
        })
        MusicPlayManager.musicProgressLiveData.observe(viewLifecycleOwner, Observer {
            mMusicAdapter.freshPlay(it)
        })

        // The emitted MusicInfo can be a different object from the adapter's item, so only its
        // downStatue is copied onto the row with the same id, and only that row is redrawn.
        mViewModel.getMusicDownloadLiveData().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val data = mMusicAdapter.data
                var position = -1
                for (i in data.indices) {
                    if (data[i].networkData.id == it.networkData.id) {
                        position = i
                        data[i].downStatue = it.downStatue
                        break
                    }
                }
                if (position > -1) {
                    mMusicAdapter.notifyItemChanged(position)
                }
            }
        })
    }

    /**
     * Null goes straight to MusicPlayManager. A track plays and is added to the browsed list only
     * once its download has succeeded; otherwise the tap starts its download.
     */
    private fun setPlayMusic(music: MusicInfo?) {
        if (music == null) {
            MusicPlayManager.setMusic(music)
            return
        }
        if (music.downStatue == DownloadStatue.DOWN_SUCCESS) {
            MusicPlayManager.setMusic(music)
            // 刷新浏览列表
            mViewModel.addBrowsed(music)
        } else {
            downloadMusic(music)
        }
    }

    override fun downloadProgress(key: String, progress: Float) {}

    /**
     * Removing the key ends tracking of this download. The list is redrawn in both branches, but
     * the view model is told only when the key belonged to this fragment.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val info = mDownList.remove(key)
        if (info == null) {
            mDownList.remove(key)
            mMusicAdapter.notifyDataSetChanged()
            return
        }
        info.downStatue = DownloadStatue.DOWN_SUCCESS
        mMusicAdapter.notifyDataSetChanged()
        if (info.collect) {
            mViewModel.refreshCollect()
        }
        mViewModel.refreshDownloadMusic(info)
    }

    /**
     * Counts the failure on the tracked track and reports it; the key is dropped and the list is
     * redrawn whether or not it was tracked.
     */
    override fun downloadFail(key: String, msg: String) {
        val info = mDownList[key]
        if (info != null) {
            info.failNum++
            if (info.collect) {
                mViewModel.refreshCollect()
            }
            mViewModel.refreshDownloadMusic(info)
        }
        mDownList.remove(key)
        mMusicAdapter.notifyDataSetChanged()
    }
}
