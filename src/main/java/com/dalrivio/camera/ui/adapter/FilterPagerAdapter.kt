/*
 * Builds one FilterListFragment per category and binds it to its Sort and to this adapter each
 * time the pager instantiates it, caching it by position. setChecked records the chosen category
 * id and row, then asks every cached page to refresh, so only the page whose category matches
 * shows a selection.
 */
package com.dalrivio.camera.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalrivio.camera.bean.Sort
import com.dalrivio.camera.listener.OnFilterItemListener
import com.dalrivio.camera.ui.fragment.FilterListFragment

/** One page of filters per category; remembers which filter is checked across the pages. */
class FilterPagerAdapter(
    fm: FragmentManager, private val sortList: List<Sort>, private val listener: OnFilterItemListener
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mPages = HashMap<Int, FilterListFragment>()
    var checkedSortId = ""
        private set
    var checkedPosition = -1
        private set

    override fun getCount() = sortList.size

    override fun getItem(position: Int): Fragment = FilterListFragment.newInstance(position)

    /**
     * The fragment may be restored by FragmentManager rather than made by getItem, so binding here
     * covers both cases.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        (super.instantiateItem(container, position) as FilterListFragment).also {
            it.bind(sortList[position], this, listener)
            mPages[position] = it
        }

    fun setChecked(sort: Sort, position: Int) {
        checkedSortId = sort.id
        checkedPosition = position
        mPages.values.forEach { it.refreshChecked() }
    }
}
