package com.dalrivio.veflow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.ui.fragment.home.DraftCloudFragment
import com.dalrivio.veflow.ui.fragment.home.DraftFragment
import com.dalrivio.veflow.ui.fragment.home.ExampleFragment

class HomePagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
    private val fragmentList = ArrayList<BaseFragment>()

    /**
     * The example tab is added only if MMkvHelper.isShowExample() is set at construction. The draft
     * tab is therefore page 1 when it is shown and page 0 when it is not.
     */
    init {
        if (MMkvHelper.isShowExample())
            fragmentList.add(ExampleFragment.newInstance())
        fragmentList.add(DraftFragment.newInstance())
        fragmentList.add(DraftCloudFragment.newInstance())
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    /**
     * Returns the page fragment's onBackPressed result. An index outside 0 until itemCount returns
     * -1.
     */
    fun onBackPressed(index: Int): Int {
        return if (index in 0 until itemCount) {
            fragmentList[index].onBackPressed()
        } else {
            -1
        }
    }
}
