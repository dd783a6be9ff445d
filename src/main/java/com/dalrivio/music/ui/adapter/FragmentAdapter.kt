/*
 * ViewPager2 adapter over a fixed list of prebuilt fragments: each position indexes the list and
 * the page count is the list size.
 */
package com.dalrivio.music.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalrivio.common.base.BaseFragment

class FragmentAdapter(
    fm: FragmentManager,
    private val fragmentList: List<Fragment>,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }
}
