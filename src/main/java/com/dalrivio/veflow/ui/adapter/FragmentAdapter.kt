/*
 * Feeds ViewPager2 from a fixed list of prebuilt fragments: the page count is the list size, and
 * createFragment returns the instance at that position instead of building a new one.
 * FragmentStateAdapter manages them through the given manager and lifecycle.
 */
package com.dalrivio.veflow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dalrivio.common.base.BaseFragment

/**
 * ViewPager2的适配器
 */
class FragmentAdapter(
    fm: FragmentManager, fragmentList: List<Fragment>, lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {
    // Fragment数组
    private val fragmentList: List<Fragment>

    init {
        this.fragmentList = fragmentList
    }

    /**
     * Positions past the list's end would throw.
     */
    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }
}
