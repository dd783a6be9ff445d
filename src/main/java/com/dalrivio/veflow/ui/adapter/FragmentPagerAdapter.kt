/*
 * Backs a ViewPager2 with one CategoryFragment per Sort, all built when the adapter is created and
 * held in page order. Selection calls go to every held fragment. release empties the list, so the
 * pager then reports no pages.
 */
package com.dalrivio.veflow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.fragment.CategoryFragment

class FragmentPagerAdapter(
    fm: FragmentManager,
    sortList: List<Sort>,
    listener: OnCategoryListener,
    lifecycle: Lifecycle,
    none: Boolean = false,
    gif: Boolean = false,
    hideName: Boolean = false,
    hideAdjust: Boolean = true,
) : FragmentStateAdapter(fm, lifecycle) {
    /**
     * Page i is the fragment made from sortList[i]. createFragment hands back these same instances
     * rather than making new ones.
     */
    private val fragmentList = ArrayList<CategoryFragment>()

    init {
        for (sort in sortList) {
            CategoryFragment.newInstance(
                sort, none, hideName,
                hideAdjust, gif
            )
                .apply {
                    setListener(listener)
                    fragmentList.add(this)
                }
        }
    }

    /**
     * Notifies the pages on either side of position: the one before gets scrollTo(true) and the
     * one after gets scrollTo(false). With three pages and position 0, only page 1 is called, with
     * false.
     */
    fun setCheckFragment(position: Int) {
        if (position > 0) {
            fragmentList[position - 1].scrollTo(true)
        }
        if (position < fragmentList.size - 1) {
            fragmentList[position + 1].scrollTo(false)
        }
    }

    fun setChecked(sort: Sort, position: Int) {
        for (fragment in fragmentList) {
            fragment.setChecked(sort, position)
        }
    }

    fun setChecked(sort: Sort, id: String) {
        for (fragment in fragmentList) {
            fragment.setChecked(sort, id)
        }
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    fun release() {
        fragmentList.clear()
    }
}
