/*
 * Lists subtitle template categories as a horizontal title strip paired with a ViewPager2 of
 * category pages, and applies the chosen template to the short video. init sets up the title
 * strip, observes the sort list from the activity-scoped SubtitleTemplateViewModel, and either
 * reuses the cached list or asks for a refresh. Both paths build the pager and then restore the
 * selection. Picking a category unzips its download when needed and calls setTemplate, which adds
 * or replaces the template after recording an undo snapshot and finishes the caption work on an IO
 * coroutine.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.info.SubtitleExtUndo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SubtitleTemplateViewModel
import kotlinx.android.synthetic.main.flow_fragment_subtitle_template_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description: Subtitle template
 */
class TemplateFragment : BaseFlowFragment(), OnCategoryListener {
    companion object {
        @JvmStatic
        fun newInstance() = TemplateFragment()
    }

    /**
     * Both view models come from the activity, so the sort list, the current template and the
     * short video are shared with the activity's other screens and outlive this fragment's view.
     */
    private val flowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            FlowViewModel::class.java
        )
    }
    private val subtitleTemplateViewModel: SubtitleTemplateViewModel by lazy {
        ViewModelProvider(
            requireActivity()
        ).get(SubtitleTemplateViewModel::class.java)
    }
    private var pagerAdapter: FragmentPagerAdapter? = null
    private lateinit var titleAdapter: TitleAdapter

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_template_list
    }

    /**
     * The restore id is the current template's network id, whatever sort is passed, and is null
     * while no template is applied.
     */
    override fun getRestoreId(sort: Sort?): String? {
        return subtitleTemplateViewModel.currentSubtitleTemplate.value?.networkData?.id
    }

    override fun init() {
        val flowConfig = FlowSdkInit.flowConfig
        initSort()
        // initSort runs first so titleAdapter is initialised before any result arrives here. On
        // failure the toast shows a fixed message when baseUrl is empty, otherwise the exception
        // text.
        subtitleTemplateViewModel.sortLiveData.observe(viewLifecycleOwner) {
            val data = it.getOrNull()
            if (data != null) {
                val sortList = ArrayList(data)
                subtitleTemplateViewModel.setDataList(sortList)
                titleAdapter.notifyDataSetChanged()
                initPager(data)
                restoreSelected()
            } else {
                if (TextUtils.isEmpty(flowConfig.baseUrl)) {
                    onToast("Url is null")
                } else {
                    onToast(it.exceptionOrNull().toString())
                }
            }
        }
        // A non-empty cached list skips the network request, and the refresh passes the minimum
        // subtitle version as a string.
        val dataList = subtitleTemplateViewModel.dataList
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
        } else {
            subtitleTemplateViewModel.refresh(flowConfig.minVerSubtitle.toString())
        }
    }

    private fun initPager(sortList: List<Sort>) {
        // An empty list leaves the pager without an adapter, so restoreSelected has nothing to
        // show.
        if (sortList.isEmpty()) {
            return
        }
        pagerAdapter = FragmentPagerAdapter(childFragmentManager, sortList, this, lifecycle)
        viewpager.adapter = pagerAdapter
        viewpager.offscreenPageLimit = 2
        // A swipe keeps the title strip and the adapter in step with the pager. It marks the
        // title, scrolls the strip to it and tells the adapter which page is checked.
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                titleAdapter.setCheck(position)
                rvSort.scrollToPosition(position)
                pagerAdapter?.setCheckFragment(position)
            }
        })
    }

    private fun initSort() {
        titleAdapter = TitleAdapter(subtitleTemplateViewModel.dataList)
        titleAdapter.run {
            // The animated page change also fires onPageSelected, which sets the same check again.
            setOnItemClickListener { _, _, position ->
                viewpager.setCurrentItem(position, true)

                titleAdapter.setCheck(position)
            }
        }
        rvSort.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = titleAdapter
            setHasFixedSize(true)
        }
    }

    private fun restoreSelected() {
        // This is posted to the pager's queue so it runs after the adapter set in initPager is in
        // place. With no current template, the first page is selected.
        viewpager.post {
            val data = subtitleTemplateViewModel.currentSubtitleTemplate.value
            if (data == null) {
                titleAdapter.setCheck(0)
                rvSort.scrollToPosition(0)
                viewpager.setCurrentItem(0, false)
                return@post
            }
            // setCheck is given the sort id, and lastCheck then supplies the matching index. For
            // example, if the template's sort is the third title, lastCheck is 2 and both views
            // jump there without animation.
            val id = data.sort.id
            titleAdapter.setCheck(id)
            val lastCheck = titleAdapter.lastCheck
            rvSort.scrollToPosition(lastCheck)
            viewpager.setCurrentItem(lastCheck, false)
        }
    }

    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        val path = FlowPathUtils.getSubtitlePath(category.url)
        return FlowPathUtils.isDownload(path)
    }

    /**
     * The item is marked checked before the template is applied, so the choice shows while an
     * unzip is still running.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        pagerAdapter?.setChecked(sort, position)
        val path = FlowPathUtils.getSubtitlePath(category.url)
        if (FlowPathUtils.isDownload(path)) {
            setTemplate(sort, category.networkData)
        } else {
            val downPath = category.downPath
            if (path != null && downPath != null) {
                // The archive is unzipped off the main thread, and the template is applied back on
                // Main. If either path is null, only an error toast appears.
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.unzip(downPath, path)
                    withContext(Dispatchers.Main) {
                        setTemplate(sort, category.networkData)
                    }
                }
            } else {
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    fun setTemplate(sort: Sort, networkData: NetworkData) {
        var replaceInfo: SubtitleExtUndo? = null
        val template = subtitleTemplateViewModel.currentSubtitleTemplate.value
        // Adding happens only when a listener is set. Without one, nothing is added and
        // onModifyDraft receives null.
        if (template == null) {
            listener?.let { listener ->
                replaceInfo = saveUndo(getString(R.string.flow_undo_increase) + " " + getString(R.string.flow_menu_subtitle_template))
                val info = SubtitleExtInfo(
                    flowViewModel.getShortVideo().asp,
                    sort, networkData
                )
                info.captionExtObject.setVirtualVideo(
                    listener.editorVideo,
                    listener.editorView
                )
                flowViewModel.getShortVideo().subtitleTemplateList.add(info)
                subtitleTemplateViewModel.setCurrent(info)
                DragHelper.selectedSubtitleTemplate(info)
                DragHelper.startSubtitleTemplate()
                // The new template spans the whole video, from 0 to its duration.
                info.captionExtObject.setTimeline(
                    0F,
                    flowViewModel.getShortVideo().duration
                )
                // The caption is unregistered and the template applied on IO. Rendering then
                // returns to Main, either refreshing auto-sized captions and the frame, or
                // switching the caption onto the drag receiver.
                lifecycleScope.launch(Dispatchers.IO) {
                    DragHelper.unRegisteredCaption()
                    info.apply()
                    withContext(Dispatchers.Main) {
                        if (info.captionExtObject.isAutoSize()) {
                            info.captionExtObject.refresh(true, false)
                            DragHelper.refreshFrame()
                        } else {
                            info.captionExtObject.cutoverCaption(DragHelper.getReceiver())
                        }
                    }
                }
            }
        } else {
            // The snapshot is taken before template.setTemplate changes the current template.
            replaceInfo =
                saveUndo(getString(R.string.flow_undo_replace) + " " + getString(R.string.flow_menu_subtitle_template))
            lifecycleScope.launch(Dispatchers.IO) {
                DragHelper.unRegisteredCaption()
                template.setTemplate(sort, networkData)
                withContext(Dispatchers.Main) {
                    if (template.captionExtObject.isAutoSize()) {
                        template.captionExtObject.refresh(true, false)
                        DragHelper.refreshFrame()
                    } else {
                        template.captionExtObject.cutoverCaption(DragHelper.getReceiver())
                    }
                }
            }
        }
        // This runs at once, before either coroutine finishes, and replaceInfo is null when
        // saveUndo skipped the snapshot.
        flowViewModel.onModifyDraft(replaceInfo)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        pagerAdapter?.release()
    }

    private var listener: OnMenuListener? = null

    fun setListener(listener: OnMenuListener) {
        this.listener = listener
    }

    /**
     * Save the revocation
     */
    private fun saveUndo(
        desc: String?,
        force: Boolean = false
    ): SubtitleExtUndo? {
        // Once a snapshot has been taken, later calls return null unless force is true, until
        // mIsModify is cleared.
        if (mIsModify && !force) {
            return null
        }
        val textInfos: ArrayList<SubtitleExtInfo> = ArrayList()
        // Each template in the video's list goes through onCopy before it joins the snapshot.
        for (text in flowViewModel.getShortVideo().subtitleTemplateList) {
            textInfos.add(text.onCopy())
        }
        mIsModify = true
        // A null description is stored as an empty string.
        return SubtitleExtUndo(desc ?: "", textInfos)
    }
}
