/*
 * Shows the local section as a three-tab pager for music, video and import, and hands the host's
 * OnMusicListener to each child before adding it. onAttach stores the listener before init runs,
 * so initView can pass it on. If the host doesn't implement the interface, every child gets null.
 * TabLayoutMediator takes each tab label from the titles list by position.
 */
package com.dalrivio.music.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.music.R
import com.dalrivio.music.listener.OnMusicListener
import com.dalrivio.music.ui.adapter.FragmentAdapter
import com.dalrivio.music.ui.fragment.local.ImportFragment
import com.dalrivio.music.ui.fragment.local.MusicFragment
import com.dalrivio.music.ui.fragment.local.VideoFragment

class MusicLocalFragment : BaseFragment() {
    private lateinit var mFragmentAdapter: FragmentAdapter

    private var mListener: OnMusicListener? = null

    companion object {
        @JvmStatic
        fun newInstance() = MusicLocalFragment()
    }

    override fun getLayoutId(): Int = R.layout.music_fragment_music_local

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The type check means a host without OnMusicListener leaves mListener null rather than
        // failing.
        if (context is OnMusicListener) {
            mListener = context
        }
    }

    override fun init() {
        initView()
    }

    private fun initView() {
        val titles = arrayListOf(
            getString(R.string.music_local_music),
            getString(R.string.music_local_video),
            getString(R.string.music_local_import),
        )
        // The add order sets the page order and must match titles, or the tabs will be
        // mislabelled.
        val fragments = ArrayList<Fragment>().apply {
            val fragment = MusicFragment.newInstance()
            fragment.setListener(mListener)
            add(fragment)

            val videoFragment = VideoFragment.newInstance()
            videoFragment.setListener(mListener)
            add(videoFragment)

            val importFragment = ImportFragment.newInstance()
            importFragment.setListener(mListener)
            add(importFragment)
        }.toList()

        // Pages are owned by this fragment's child manager and lifecycle, not the activity's.
        mFragmentAdapter = FragmentAdapter(childFragmentManager, fragments, lifecycle)
        view!!.findViewById<ViewPager2>(R.id.viewPager).adapter = mFragmentAdapter
        TabLayoutMediator(view!!.findViewById<TabLayout>(R.id.tabMenu), view!!.findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }
}
