/*
 * Lets the user choose one soundtrack for the short video held by FlowViewModel, from downloaded
 * categories, from a device file, or none at all. init either reuses MusicViewModel's cached
 * category list or asks it to refresh. When the result arrives it fills the tab strip
 * (TitleAdapter in rvSort) and the ViewPager2 pages (FragmentPagerAdapter), and the two are kept
 * in step in both directions. Every choice, whether it comes from onCategory, the ivNone button or
 * a picker result, goes through setMusic, which snapshots undo state, replaces the single entry of
 * musicList and asks the view model to refresh and mark the draft modified. initRegisterContract
 * must have assigned the lateinit mMusicContracts before btnMusicLibrary is tapped.
 */
package com.dalrivio.veflow.ui.fragment.music

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.info.MusicUndo
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.MusicViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音频选择
 */
class MusicListFragment : BaseFlowFragment(), OnCategoryListener {


    private val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }
    private val mMusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private var mListener: OnMenuListener? = null
    private lateinit var mTitleAdapter: TitleAdapter
    private lateinit var mMusicContracts: ActivityResultLauncher<Array<String>>
    private var mMusicContracts2: ActivityResultLauncher<*>? = null

    override fun getLayoutId() = R.layout.flow_fragment_music_list

    override fun init() {
        val config = FlowSdkInit.flowConfig
        initView()
        initSort()

        // Swaps the play button icon whenever the shared play state changes, so it reflects
        // playback started from anywhere.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            requireView().findViewById<ImageView>(R.id.btnPlay)
                .setImageResource(if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        }

        // On success, stores a copy of the sort list, redraws the tabs, builds the pages and
        // reselects the current track. On failure, it toasts "Url is null" if no base URL is
        // configured, and otherwise toasts the exception text.
        mMusicViewModel.sortLiveData.observe(viewLifecycleOwner) {
            val data = it.getOrNull()
            if (data != null) {
                mMusicViewModel.setDataList(ArrayList(data))
                mTitleAdapter.notifyDataSetChanged()
                initPager(data)
                restoreSelected()
                return@observe
            }
            if (TextUtils.isEmpty(config.baseUrl)) {
                val msg = "Url is null"
                onToast(msg)
                return@observe
            }
            val msg = it.exceptionOrNull().toString()
            onToast(msg)
        }

        // A non-empty cached list skips the request and rebuilds the pager directly; the tabs
        // already hold it because initSort built them from this same list.
        val dataList = mMusicViewModel.dataList
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
        } else {
            val version = config.minVerSticker.toString()
            mMusicViewModel.refresh(version)
        }
    }

    /**
     * 绑定选中
     */
    private fun restoreSelected() {
        // Runs only when a track is already set. The work is posted to the pager so it happens
        // after the current pass, once the adapter has been attached.
        if (mFlowViewModel.getShortVideo().musicList.size > 0) {
            val info = mFlowViewModel.getShortVideo().musicList[0]
            requireView().findViewById<ViewPager2>(R.id.viewpager).post {
                // setCheck takes the sort id of the current track, and lastCheck then gives the
                // matching position, which is used for both the tab scroll and the page.
                mTitleAdapter.setCheck(info.sort.id)
                val lastCheck = mTitleAdapter.lastCheck
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(lastCheck)
                requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(lastCheck, false)
                requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(R.drawable.flow_ic_none_n)
                requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            }
        }
    }

    /**
     * The sort argument is not used: every page gets the id of the current track, or "0" when
     * musicList is empty.
     */
    override fun getRestoreId(sort: Sort): String {
        var result = "0"
        if (mFlowViewModel.getShortVideo().musicList.size > 0) {
            result = mFlowViewModel.getShortVideo().musicList[0].networkData.id
        }
        return result
    }

    /**
     * 已下载判断
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // Id "-30" is what initRegisterContract gives to files picked from the device, so such
        // entries count as present. Any other entry is checked at its music path.
        return if (category.networkData.id == "-30") {
            true
        } else {
            FlowPathUtils.isDownload(FlowPathUtils.getMusicPath(category.networkData.file))
        }
    }

    /**
     * 创建ViewPager
     */
    private fun initPager(data: List<Sort>) {
        // An empty list leaves any existing pager untouched.
        if (data.isEmpty()) return
        val pagerAdapter: FragmentPagerAdapter
        val tabVisibility: Int
        // With a single category, the tab strip and ivNone are hidden and the adapter gets its
        // extra true flag; with two or more categories, both are shown.
        if (data.size == 1) {
            tabVisibility = View.GONE
            pagerAdapter = FragmentPagerAdapter(childFragmentManager, data, this, lifecycle, true)
        } else {
            tabVisibility = View.VISIBLE
            pagerAdapter = FragmentPagerAdapter(childFragmentManager, data, this, lifecycle)
        }
        mPagerAdapter = pagerAdapter
        requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = tabVisibility
        requireView().findViewById<ImageView>(R.id.ivNone).visibility = tabVisibility
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive, so their lists are not rebuilt on
        // every swipe.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the tab highlight, the tab scroll position and the page fragment's check state
            // on the same index as the visible page.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
            }
        })
    }


    /**
     * 音乐分类初始化
     */
    private fun initSort() {
        // Must run before the sortLiveData observer is registered, because that observer calls
        // notifyDataSetChanged on this lateinit adapter.
        mTitleAdapter = TitleAdapter(mMusicViewModel.dataList)
        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mTitleAdapter
            setHasFixedSize(true)
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_audio)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.btnShrink).setOnClickListener {
            // Toggles the menu area; the arrow points up while the menu is hidden and down while
            // it is shown.
            if (requireView().findViewById<LinearLayout>(R.id.llMenu).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink).setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink).setImageResource(R.drawable.flow_ic_arrow_down)
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            // Does nothing until setListener has been called.
            mListener?.run {
                if (editorView.isPlaying) {
                    onVideoPause()
                } else {
                    onVideoStart()
                }
            }
        }
        // ivNone starts disabled with its pressed icon and is only enabled once a track is set, so
        // clearing is offered only when there is something to clear.
        requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(R.drawable.flow_ic_none_p)
        requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivNone).setOnClickListener {
            setMusic(null)
        }
        requireView().findViewById<TextView>(R.id.btnMusicLibrary).setOnClickListener {
            mMusicContracts.launch(arrayOf("audio/*"))
        }
    }

    private fun setMusic(musicInfo: MusicInfo?) {
        // The undo label is chosen before the list is cleared, because it depends on whether a
        // track was present and on whether a new one is given.
        val name = if (mFlowViewModel.getShortVideo().musicList.size > 0) {
            if (musicInfo == null) {
                "${getString(R.string.flow_undo_increase)} ${getString(R.string.flow_menu_audio)}"
            } else {
                "${getString(R.string.flow_undo_replace)} ${getString(R.string.flow_menu_audio)}"
            }
        } else {
            "${getString(R.string.flow_undo_delete)} ${getString(R.string.flow_menu_audio)}"
        }
        // The snapshot is taken before clear, so it holds the previous tracks. It is null if this
        // screen has already recorded a modification.
        val undoInfo = saveUndo(name)
        mFlowViewModel.getShortVideo().musicList.clear()
        if (musicInfo != null) {
            requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(R.drawable.flow_ic_none_n)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            mFlowViewModel.getShortVideo().musicList.add(musicInfo)
        } else {
            requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(R.drawable.flow_ic_none_p)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
            // Passing -1 clears the selection shown in the pages.
            mPagerAdapter?.setChecked(Sort(), -1)
        }
        // The view model is first told to refresh music, then given the undo info, which may be
        // null.
        mFlowViewModel.onRefresh(ProjectDraftMusic)
        mFlowViewModel.onModifyDraft(undoInfo)
    }

    /**
     * 保存撤消
     */
    private fun saveUndo(name: String): MusicUndo? {
        // Only the first change while mIsModify is false produces a snapshot. Each track is copied
        // with onCopy, so later edits to the live list do not alter it.
        var musicUndo: MusicUndo? = null
        if (!mIsModify) {
            val list = ArrayList<MusicInfo>()
            mFlowViewModel.getShortVideo().musicList.forEach {
                list.add(it.onCopy())
            }
            musicUndo = MusicUndo(name, list)
            mIsModify = true
        }
        return musicUndo
    }

    /**
     * Saves the draft before notifying the listener, and returns 0.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * Marks the tapped item in its page first. Category id "0" means no music and clears the
     * track.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        mPagerAdapter?.setChecked(sort, position)
        if (category.networkData.id == "0") {
            setMusic(null)
            return
        }
        val musicInfo = MusicInfo(sort, category.networkData)
        val previewPath = musicInfo.localPath
        // If the file already exists at localPath, the track is applied at once. Otherwise
        // downPath is copied to localPath on the IO dispatcher and setMusic then runs on Main,
        // because it touches views. When either path is null, an error toast is shown and nothing
        // changes.
        if (FlowPathUtils.isDownload(previewPath)) {
            setMusic(musicInfo)
        } else {
            val downPath = category.downPath
            if (previewPath != null && downPath != null) {
                // Launched in the fragment's lifecycleScope, so the coroutine is cancelled if the
                // fragment is destroyed before the copy ends.
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.syncCopyFile(File(downPath), File(previewPath), null)
                    withContext(Dispatchers.Main) {
                        setMusic(musicInfo)
                    }
                }
            } else {
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the pager adapter's resources and drops Glide's memory cache when the view goes
        // away.
        if (mPagerAdapter != null) mPagerAdapter!!.release()
        Glide.get(requireActivity()).clearMemory()
    }

    override fun initRegisterContract() {
        // The document picker returns a Uri or null on cancel. The Uri is resolved to an absolute
        // path and wrapped as a "-30" local track, and index 0 is then marked in the pages.
        mMusicContracts = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
            it?.let {
                val musicInfo = MusicInfo(Sort("-30"), NetworkData("本地", "-30"))
                musicInfo.localPath = UriUtils.getAbsolutePath(requireContext(), it)
                setMusic(musicInfo)
                mPagerAdapter?.setChecked(Sort(), 0)
            }
        }
        // Registered only when SdkHelper supplies a contract; its result is a list of paths of
        // which only the first is used, and an empty or null result is ignored.
        mMusicContracts2 = SdkHelper.getMusicContracts()?.let {
            registerForActivityResult(it) {
                if (it != null && it.size > 0) {
                    val musicInfo = MusicInfo(Sort("-30"), NetworkData("本地", "-30"))
                    musicInfo.localPath = it[0]
                    setMusic(musicInfo)
                    mPagerAdapter?.setChecked(Sort(), 0)
                }
            }
        }
    }

    /**
     * Needed for the play button and for onBackPressed to reach the editor.
     */
    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    companion object {

        @JvmStatic
        fun newInstance() = MusicListFragment()
    }
}
