/*
 * Shows one page of sort categories as a three-column grid. newInstance puts the page's sorts into
 * the arguments bundle. onAttach copies them into mSortList before init binds that list to the
 * adapter. Tapping an item asks the activity-scoped MusicViewModel to refresh the category for
 * that sort.
 */
package com.dalrivio.music.ui.fragment

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.music.R
import com.dalrivio.music.bean.Sort
import com.dalrivio.music.ui.adapter.MusicSortAdapter
import com.dalrivio.music.viewmodel.MusicViewModel

private const val PARAM_DATA = "param_data"

/**
 * A simple [Fragment] subclass.
 * Use the [MusicSortFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MusicSortFragment : BaseFragment() {
    private lateinit var mSortAdapter: MusicSortAdapter
    private val mViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }
    /**
     * Filled in onAttach, which runs before init, so the adapter is built over the already-loaded
     * sorts.
     */
    private val mSortList = ArrayList<Sort>()

    companion object {
        @JvmStatic
        fun newInstance(sortList: ArrayList<Sort>) = MusicSortFragment().apply {
            arguments = Bundle().apply {
                // Passing sorts through the bundle requires Sort to be Parcelable.
                putParcelableArrayList(PARAM_DATA, sortList)
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.music_fragment_music_sort

    override fun init() {
        initSort()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // If there are no arguments or the key is missing, nothing is added and the grid shows
            // empty.
            mSortList.addAll(it.getParcelableArrayList<Sort>(PARAM_DATA)?.toList() ?: arrayListOf())
        }
    }

    private fun initSort() {
        // With three columns, a full six-sort page from MusicLibraryFragment fills two rows.
        view!!.findViewById<RecyclerView>(R.id.rvSort).layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        mSortAdapter = MusicSortAdapter(mSortList)
        view!!.findViewById<RecyclerView>(R.id.rvSort).adapter = mSortAdapter
        // Snaps scrolling so it settles on a single item position.
        PagerSnapHelper().also {
            it.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rvSort))
        }
        // The clicked position is mapped back to its Sort through the adapter before the view
        // model is asked to refresh.
        mSortAdapter.setOnItemClickListener { _, _, position ->
            mViewModel.refreshCategory(mSortAdapter.getItem(position))
        }
    }
}
