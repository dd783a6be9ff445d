/*
 * Hosts the effect menu of the editor: it loads effect sorts through EffectViewModel and shows
 * them as a horizontal title strip kept in step with a ViewPager2 of category pages. A category
 * tap comes back through onCategory, which unzips the package if needed and hands it to setEffect.
 * setEffect writes the choice into the short video's effectInfo held by FlowViewModel, refreshes
 * the draft, records one undo snapshot per editing session and restarts playback. initView and
 * initSort must run before the sort list arrives, because the observer and page callbacks use
 * mTitleAdapter and the views they set up.
 */
package com.dalrivio.veflow.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.info.EffectUndo
import com.dalrivio.veflow.bean.type.ProjectDraftEffect
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.EffectViewModel
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.widget.dialog.EffectDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

class EffectFragment : BaseFlowFragment(), OnCategoryListener {
    /**
     * Both view models are scoped to the activity, so the sort list and the short video draft
     * outlive this fragment's view and are shared with other screens of the same activity.
     */
    private val mFlowViewModel by lazy { ViewModelProvider(requireActivity())[FlowViewModel::class.java] }
    private val mEffectViewModel by lazy { ViewModelProvider(requireActivity())[EffectViewModel::class.java] }
    private var mListener: OnMenuListener? = null

    private var mPagerAdapter: FragmentPagerAdapter? = null
    /**
     * Created in initSort, which init calls before any observer or page callback can touch it.
     */
    private lateinit var mTitleAdapter: TitleAdapter
    private var mEffectDialog: EffectDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_effect
    }

    /**
     * Returns the id of the effect now applied to the short video, or null when no effect is set.
     */
    override fun getRestoreId(sort: Sort?): String? {
        return mFlowViewModel.getShortVideo().effectInfo?.networkData?.id
    }

    override fun init() {
        val flowConfig = FlowSdkInit.flowConfig
        initView()
        initSort()
        // Swaps the play button icon between pause and play whenever the playback state changes.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) { play ->
            view?.findViewById<ImageView>(R.id.btnPlay)?.setImageResource(if (play) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        }
        // On success the list is copied into the view model, the strip is redrawn, the pager is
        // rebuilt and the applied effect is reselected; on failure the toast shows "Url is null"
        // when baseUrl is blank, otherwise the exception text.
        mEffectViewModel.sortLiveData.observe(viewLifecycleOwner) { result ->
            val data = result.getOrNull()
            if (data != null) {
                mEffectViewModel.setDataList(ArrayList(data))
                mTitleAdapter.notifyDataSetChanged()
                initPager(data.toMutableList())
                restoreSelected()
            } else {
                if (TextUtils.isEmpty(flowConfig.baseUrl)) {
                    onToast("Url is null")
                } else {
                    onToast(result.exceptionOrNull().toString())
                }
            }
        }
        // A cached list is reused when the view is recreated; only an empty list triggers a
        // refresh, whose result comes back through the observer above.
        val dataList = mEffectViewModel.dataList
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
        } else {
            mEffectViewModel.refresh(flowConfig.minVerEffect.toString())
        }
    }

    /**
     * A category counts as downloaded when its file maps to an effect path that FlowPathUtils
     * reports as present.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        val path = FlowPathUtils.getEffectPath(category.networkData.file)
        return FlowPathUtils.isDownload(path)
    }

    /**
     * The tapped item is marked checked before the effect is applied, so the highlight moves even
     * if applying fails.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        mPagerAdapter?.setChecked(sort, position)
        val info = EffectInfo(sort, category.networkData)
        val url = info.localPath
        if (FlowPathUtils.isDownload(url)) {
            setEffect(info)
        } else {
            val path = category.downPath
            // Both the target localPath and the downloaded zip path are required; if either is
            // null no unzip is tried and a generic error is shown.
            if (url != null && path != null) {
                // Unzip the downloaded package in the background, then apply it on the main thread
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.unzip(path, url)
                    // setEffect touches views and the view model, so it is switched back to the
                    // main thread after the IO work.
                    withContext(Dispatchers.Main) {
                        setEffect(info)
                    }
                }
            } else {
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the pager adapter and drops Glide's memory cache, since the effect thumbnails
        // are no longer shown.
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    override fun onBackPressed(): Int {
        // The draft is saved before the listener closes the menu; the 0 result is handed back to
        // the caller.
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    fun setListener(listener: OnMenuListener) {
        this.mListener = listener
    }

    /**
     * An empty list returns before any pager is built. With one sort, for example, the adapter
     * gets true as its first flag and both the title strip and the none button are hidden; with
     * two or more sorts they stay visible.
     */
    private fun initPager(sortList: MutableList<Sort>) {
        if (sortList.isNullOrEmpty()) return
        val status = if (sortList.size == 1) {
            mPagerAdapter = FragmentPagerAdapter(childFragmentManager, sortList, this, lifecycle, true, false, false, false)
            View.GONE
        } else {
            mPagerAdapter = FragmentPagerAdapter(childFragmentManager, sortList, this, lifecycle, false, false, false, false)
            View.VISIBLE
        }
        view?.findViewById<RecyclerView>(R.id.rvSort)?.visibility = status
        view?.findViewById<ImageView>(R.id.ivNone)?.visibility = status
        view?.findViewById<ViewPager2>(R.id.viewpager)?.adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive, so nearby categories do not
        // rebuild when swiped back.
        view?.findViewById<ViewPager2>(R.id.viewpager)?.offscreenPageLimit = 2
        view?.findViewById<ViewPager2>(R.id.viewpager)
            ?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Swiping keeps the strip's check mark, its scroll position and the adapter's
                // checked page in step with the pager.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    view?.findViewById<RecyclerView>(R.id.rvSort)?.scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                }
            })
    }

    private fun initSort() {
        mTitleAdapter = TitleAdapter(mEffectViewModel.dataList)
        // A title tap scrolls the pager with animation; the page callback then sets the same check
        // again, which leaves it unchanged.
        mTitleAdapter.setOnItemClickListener { _, _, position: Int ->
            view?.findViewById<ViewPager2>(R.id.viewpager)?.setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        view?.findViewById<RecyclerView>(R.id.rvSort)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = mTitleAdapter
            it.setHasFixedSize(true)
        }

        // The none button removes the current effect through setEffect(null).
        view?.findViewById<ImageView>(R.id.ivNone)?.setOnClickListener {
            setEffect(null)
        }
    }

    private fun initView() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.flow_menu_effect)
        // Confirm runs the same path as back, so it also saves the draft.
        view?.findViewById<ImageView>(R.id.btnSure)?.setOnClickListener {
            onBackPressed()
        }
        // Collapses or expands llMenu and flips the arrow: when the menu is hidden the arrow
        // points up, and when it is shown it points down.
        view?.findViewById<ImageView>(R.id.btnShrink)?.setOnClickListener {
            if (view?.findViewById<LinearLayout>(R.id.llMenu)?.visibility == View.VISIBLE) {
                view?.findViewById<LinearLayout>(R.id.llMenu)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.btnShrink)?.setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                view?.findViewById<ImageView>(R.id.btnShrink)?.setImageResource(R.drawable.flow_ic_arrow_down)
                view?.findViewById<LinearLayout>(R.id.llMenu)?.visibility = View.VISIBLE
            }
        }
        // Toggles playback based on the editor view's state; nothing happens when no listener is
        // set.
        view?.findViewById<ImageView>(R.id.btnPlay)?.setOnClickListener {
            mListener?.let {
                if (it.editorView?.isPlaying == true) {
                    it.onVideoPause()
                } else {
                    it.onVideoStart()
                }
            }
        }
        // The none button starts greyed and disabled until restoreSelected or setEffect finds an
        // applied effect.
        view?.findViewById<ImageView>(R.id.ivNone)?.setImageResource(R.drawable.flow_ic_none_p)
        view?.findViewById<ImageView>(R.id.ivNone)?.isEnabled = false
    }

    private fun restoreSelected() {
        // Runs only when the short video already has an effect. Posting waits until the pager has
        // laid out with its new adapter, so setCurrentItem takes effect.
        mFlowViewModel.getShortVideo().effectInfo?.let { sort ->
            view?.findViewById<ViewPager2>(R.id.viewpager)?.post {
                mTitleAdapter.setCheck(sort.sort.id)
                // setCheck receives the sort id, and the adapter's lastCheck afterwards is used as
                // the strip and page position.
                val check = mTitleAdapter.lastCheck
                view?.findViewById<RecyclerView>(R.id.rvSort)?.scrollToPosition(check)
                view?.findViewById<ViewPager2>(R.id.viewpager)?.setCurrentItem(check, false)
                view?.findViewById<ImageView>(R.id.ivNone)?.setImageResource(R.drawable.flow_ic_none_n)
                view?.findViewById<ImageView>(R.id.ivNone)?.isEnabled = true
            }
        }
    }

    /**
     * Clears the effect when info is null, otherwise applies it if its files are on disk. Either
     * way playback restarts from 0 and the draft is marked modified with whatever undo was built.
     */
    private fun setEffect(info: EffectInfo?) {
        val flowTypeInfo = mFlowViewModel.getShortVideo()
        var undo: EffectUndo? = null
        if (info == null) {
            undo = saveUndo(getString(R.string.flow_undo_delete) + " " + getString(R.string.flow_menu_effect))
            flowTypeInfo.effectInfo = null
            mFlowViewModel.onRefresh(ProjectDraftEffect)
            view?.findViewById<ImageView>(R.id.ivNone)?.setImageResource(R.drawable.flow_ic_none_p)
            view?.findViewById<ImageView>(R.id.ivNone)?.isEnabled = false
            // An empty Sort with position -1 clears the checked item in every page.
            mPagerAdapter?.setChecked(Sort(), -1)
        } else {
            info.registered()
            view?.findViewById<ImageView>(R.id.ivNone)?.setImageResource(R.drawable.flow_ic_none_n)
            view?.findViewById<ImageView>(R.id.ivNone)?.isEnabled = true
            // The undo label reads "increase" when no effect was set before and "replace" when one
            // was.
            if (FlowPathUtils.isDownload(info.localPath)) {
                undo = saveUndo(
                    if (flowTypeInfo.effectInfo == null)
                        getString(R.string.flow_undo_increase) + " " + getString(R.string.flow_menu_effect)
                    else
                        getString(R.string.flow_undo_replace) + " " + getString(R.string.flow_menu_effect)
                )
                // flag is true when the same effect is tapped again. applyAll and isCycle carry
                // over from the previous effect and default to false for the first one.
                val flag = flowTypeInfo.effectInfo?.networkData?.id == info.networkData.id
                info.applyAll = flowTypeInfo.effectInfo?.applyAll ?: false
                info.isCycle = flowTypeInfo.effectInfo?.isCycle ?: false
                flowTypeInfo.effectInfo = info
                mFlowViewModel.onRefresh(ProjectDraftEffect)
                // Re-tapping the applied effect opens its options dialog instead of just
                // reapplying it.
                if (flag) {
                    showDialog()
                }
            } else {
                // An effect whose files are missing is not applied, but playback still restarts
                // below.
                onToast(getString(R.string.flow_not_download))
            }
        }
        mListener?.editorView?.seekTo(0F)
        mListener?.onVideoStart()
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Only the first change while mIsModify is false builds a snapshot, a copy of the effect
     * before the change or an empty list when there is none or onCopy returns null. Every later
     * call returns null, so onModifyDraft receives one undo per session.
     */
    private fun saveUndo(name: String): EffectUndo? {
        if (!mIsModify) {
            val effects: MutableList<EffectInfo> = ArrayList()
            val info: EffectInfo? = mFlowViewModel.getShortVideo().effectInfo
            if (info != null) {
                val drawInfo = info.onCopy()
                if (drawInfo != null) {
                    effects.add(drawInfo)
                }
            }
            mIsModify = true
            return EffectUndo(name, effects)
        }
        return null
    }

    private fun showDialog() {
        // Prevents stacking a second dialog while one is already open.
        if (mEffectDialog?.isShowing == true)
            return
        val info = mFlowViewModel.getShortVideo().effectInfo
        // Each toggle writes straight into the applied effectInfo and refreshes the draft, so
        // changes show at once without a confirm step.
        info?.let { effectInfo ->
            mEffectDialog = EffectDialog(
                requireContext(),
                effectInfo.applyAll,
                effectInfo.isCycle,
                { trigger ->
                    effectInfo.applyAll = trigger
                    mFlowViewModel.onRefresh(ProjectDraftEffect)
                },
                { trigger ->
                    effectInfo.isCycle = trigger
                    mFlowViewModel.onRefresh(ProjectDraftEffect)
                }
            )
            mEffectDialog?.show()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = EffectFragment()
    }
}
