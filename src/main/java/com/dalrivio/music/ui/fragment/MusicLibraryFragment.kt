/*
 * Builds the music library screen from two pagers: a tabbed pager of four fixed child fragments,
 * and a sort pager whose pages are rebuilt each time sort data arrives. init builds the tabs, asks
 * the activity-scoped MusicViewModel to refresh sorts, and then observes the result. Each
 * successful result is added to the view model before initPager splits the view model's sort list
 * into pages of six. A page indicator follows the selected sort page. The host context must
 * implement OnMusicListener, because onAttach casts it without checking.
 */
package com.dalrivio.music.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.music.R
import com.dalrivio.music.bean.Sort
import com.dalrivio.music.listener.OnMusicListener
import com.dalrivio.music.ui.adapter.FragmentAdapter
import com.dalrivio.music.viewmodel.MusicViewModel
import com.dalrivio.music.widget.PageIndicatorView

class MusicLibraryFragment : BaseFragment() {
    private lateinit var mFragmentAdapter: FragmentAdapter
    private lateinit var mSortFragmentAdapter: FragmentAdapter

    private var mListener: OnMusicListener? = null

    /**
     * Holds the current sort-pager callback so initPager can unregister it before registering a
     * new one; without that, each reload would add another callback to the same ViewPager2.
     */
    private var mSortPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Scoped to the activity, so this is the same MusicViewModel instance that MusicSortFragment
     * gets in the same way.
     */
    private val mViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun newInstance() = MusicLibraryFragment()
    }

    override fun getLayoutId(): Int = R.layout.music_fragment_music_library

    override fun init() {
        initView()

        mViewModel.refreshSort()
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed, and
        // it runs again on every emission.
        mViewModel.getSortLiveData().observe(viewLifecycleOwner, { sort ->
            sort.getOrNull()?.let {
                // Only successful results reach here; a failed result leaves the sort pager as it
                // was.
                mViewModel.addSortList(it.toMutableList())
                initPager()
            }
        })
    }

    private fun initPager() {
        val fragments = ArrayList<Fragment>()

        /*每页数量*/
        val pageNum = 6
        val sortList = mViewModel.getSortList()
        // Rounds the count down to whole pages. For example, 14 sorts gives 14 / 6 * 6 = 12, so
        // the loop builds pages from indices 0–5 and 6–11.
        val sortSubmitNum = sortList.size / pageNum * pageNum

        var fraNum = 0
        while (fraNum < sortSubmitNum) {
            fragments.add(MusicSortFragment.newInstance(arrayListOf(
                sortList[fraNum], sortList[fraNum + 1],
                sortList[fraNum + 2], sortList[fraNum + 3],
                sortList[fraNum + 4], sortList[fraNum + 5],
            )))
            fraNum += pageNum
        }

        // Collects the sorts past the last full page: indices 12–13 in the 14-sort example. With
        // exactly 12 sorts this stays empty and no extra page is added.
        val array = ArrayList<Sort>()
        for (index in sortSubmitNum until sortList.size) {
            array.add(sortList[index])
        }
        if (array.size > 0) {
            fragments.add(MusicSortFragment.newInstance(array))
        }

        // Sizes the indicator to the final page count, including any partial last page.
        view!!.findViewById<PageIndicatorView>(R.id.indicator).init(fragments.size, true, false)
        mSortFragmentAdapter = FragmentAdapter(childFragmentManager, fragments, lifecycle)
        view!!.findViewById<ViewPager2>(R.id.viewPagerSort).adapter = mSortFragmentAdapter
        // ViewPager2 rejects an offscreen limit of 0, so the limit is set only when there are
        // pages; it keeps every sort page alive.
        if (fragments.isNotEmpty()) {
            view!!.findViewById<ViewPager2>(R.id.viewPagerSort).offscreenPageLimit = fragments.size
        }
        mSortPageChangeCallback?.let {
            view!!.findViewById<ViewPager2>(R.id.viewPagerSort).unregisterOnPageChangeCallback(it)
        }
        val sortPageChangeCallback = object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Mirrors the selected page into the indicator so the two stay in step.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                view!!.findViewById<PageIndicatorView>(R.id.indicator).setCurrentPosition(position)
            }
        }
        mSortPageChangeCallback = sortPageChangeCallback
        view!!.findViewById<ViewPager2>(R.id.viewPagerSort).registerOnPageChangeCallback(sortPageChangeCallback)
    }

    private fun initView() {
        val titles = arrayListOf(
            getString(R.string.music_recommend),
            getString(R.string.music_collage),
            getString(R.string.music_browsed),
            getString(R.string.music_local),
        )
        val fragments = ArrayList<Fragment>().apply {
            add(MusicRecommendFragment.newInstance())
            add(MusicCollectFragment.newInstance())
            add(MusicBrowsedFragment.newInstance())
            add(MusicLocalFragment.newInstance())
        }.toList()

        mFragmentAdapter = FragmentAdapter(childFragmentManager, fragments, lifecycle)
        view!!.findViewById<ViewPager2>(R.id.viewPager).adapter = mFragmentAdapter
        // Tab labels come from titles by position, so titles must stay in the same order as the
        // fragments list.
        TabLayoutMediator(view!!.findViewById<TabLayout>(R.id.tabMenu), view!!.findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is an unchecked cast, so a host that doesn't implement OnMusicListener throws a
        // ClassCastException here.
        mListener = context as OnMusicListener
    }
}
