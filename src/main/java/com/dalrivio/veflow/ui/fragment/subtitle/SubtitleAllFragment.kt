/*
 * Hosts five subtitle editing panels, from style through position, as pages of a ViewPager2 whose
 * tabs are labelled by TabLayoutMediator. The pages are built once in init and passed to
 * FragmentAdapter with childFragmentManager, so this fragment owns them.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.ui.adapter.FragmentAdapter

class SubtitleAllFragment: BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): SubtitleAllFragment {
            return SubtitleAllFragment()
        }
    }

    private lateinit var mFragmentAdapter: FragmentAdapter
    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_all
    }

    override fun init() {
        initView()
    }

    private fun initView() {
        // Titles are looked up by page index, so this list must keep the same order and length as
        // fragments; a shorter list would throw in the tab callback.
        val title = arrayListOf("样式", "气泡", "花字", "动画", "对齐")

        val fragments = ArrayList<Fragment>()
        fragments.add(StyleInfoFragment.newInstance())
        fragments.add(BubbleFragment.newInstance())
        fragments.add(FlowerFragment.newInstance())
        fragments.add(SubtitleAnimFragment.newInstance())
        fragments.add(PositionFragment.newInstance())

        mFragmentAdapter = FragmentAdapter(childFragmentManager, fragments.toList(), lifecycle)

        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = mFragmentAdapter

        TabLayoutMediator(requireView().findViewById(R.id.tabMenu), requireView().findViewById<ViewPager2>(R.id.viewPager)) { tab, position -> tab.text = title[position] }.attach()
        // Swiping is switched off, so pages change only when a tab is tapped.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
    }
}
