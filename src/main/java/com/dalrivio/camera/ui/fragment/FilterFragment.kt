/*
 * Shows filter categories as a horizontal title list kept in step with a ViewPager of per-category
 * pages, and passes the chosen filter and its strength to view models scoped to the activity, so
 * the camera screen sees them. init builds the views, observes sortLiveData and configLiveData,
 * then asks for the categories. A category result fills the shared sortList and rebuilds the
 * pager. Each configLiveData update either applies mViewModel.config to the camera or clears it.
 * The host context must implement OnRecorderMenuLevelTwoListener, which is hidden on confirm or
 * back.
 */
package com.dalrivio.camera.ui.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener
import com.dalrivio.camera.R
import com.dalrivio.camera.bean.FilterInfo
import com.dalrivio.camera.bean.Sort
import com.dalrivio.camera.entry.CameraSdkInit
import com.dalrivio.camera.listener.OnFilterItemListener
import com.dalrivio.camera.listener.OnRecorderMenuLevelTwoListener
import com.dalrivio.camera.ui.adapter.FilterPagerAdapter
import com.dalrivio.camera.ui.adapter.TitleAdapter
import com.dalrivio.camera.viewmodel.CameraViewModel
import com.dalrivio.camera.viewmodel.FilterViewModel
import com.dalrivio.common.base.BaseFragment
import kotlinx.android.synthetic.main.camera_fragment_filter.*

class FilterFragment : BaseFragment(), OnFilterItemListener {
    // Assigned in onAttach by casting the context, so a host that does not implement the interface
    // fails there with ClassCastException.
    private lateinit var mListener: OnRecorderMenuLevelTwoListener
    // Stays null until the first category list arrives; once set, initPager knows old pages must
    // be removed first.
    private var mPagerAdapter: FilterPagerAdapter? = null
    // Scoped to requireActivity, so it is shared with the activity's other users and must not be
    // read before the fragment is attached.
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity())[FilterViewModel::class.java]
    }
    private val mCameraViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraViewModel::class.java]
    }

    companion object {
        @JvmStatic
        fun newInstance(): FilterFragment {
            return FilterFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.camera_fragment_filter
    }

    override fun init() {
        initView()
        initSort()
        // On failure the error text is "Url is null" when the configured base URL is empty,
        // otherwise the exception's text.
        mViewModel.sortLiveData.observe(viewLifecycleOwner) {
            val lists = it.getOrNull()
            if (lists != null) {
                // The list is copied before sortList is cleared, so the copy still holds the items
                // even if the result and sortList are the same list.
                val data: MutableList<Sort> = ArrayList()
                data.addAll(lists)
                mViewModel.sortList.clear()
                mViewModel.sortList.addAll(data)
                mTitleAdapter.notifyDataSetChanged()
                initPager(lists)
                customLoading.visibility = View.GONE
            } else {
                if (TextUtils.isEmpty(CameraSdkInit.cameraConfig.baseUrl))
                    customLoading.loadError("Url is null")
                else
                    customLoading.loadError(it.exceptionOrNull().toString())
            }

        }
        // The emitted value is ignored and isExitFilter picks the branch; with no filter, the
        // camera filter is cleared, the none button and seekbar are disabled, and every page is
        // unchecked with an empty Sort and position -1.
        mViewModel.configLiveData.observe(viewLifecycleOwner) {
            if (mViewModel.isExitFilter) {
                mCameraViewModel.setFilter(mViewModel.config)
                ivNone.setImageResource(R.drawable.camera_ic_none_n)
                ivNone.isEnabled = true
                seekbar.isEnabled = true
            } else {
                mCameraViewModel.setFilter(null)
                ivNone.setImageResource(R.drawable.camera_ic_none_p)
                ivNone.isEnabled = false
                seekbar.isEnabled = false
                mPagerAdapter?.setChecked(Sort(), -1)
            }
        }
        // Also called again from reloadLoading after an error.
        mViewModel.freshFilterSort()
    }

    private lateinit var mTitleAdapter: TitleAdapter
    private fun initSort() {
        rvSort.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter holds the view model's own list, so the sortLiveData observer refreshes it
        // in place.
        mTitleAdapter = TitleAdapter(mViewModel.sortList)
        rvSort.adapter = mTitleAdapter
        mTitleAdapter.setOnItemClickListener { _, _, pos ->
            viewpager.setCurrentItem(pos, true)
            mTitleAdapter.check = pos
        }
        // ivNone is only enabled while a filter is applied, as set in the configLiveData observer.
        ivNone.setOnClickListener {
            mViewModel.setFilterPath("")
        }
    }


    private fun initPager(sortList: List<Sort>) {
        // A new adapter would not reuse the pages the child fragment manager already holds, so
        // those are removed first by their index in the child fragment manager, from count down
        // to 0, in one transaction that runs before the new adapter looks its pages up.
        if (mPagerAdapter != null) {//销毁之前创建的fragment
            val childFragmentManager = childFragmentManager
            val transaction = childFragmentManager.beginTransaction()
            // The loop starts at count, one past the last index, and getOrNull returns null there;
            // with 3 fragments, index 3 is skipped and 2, 1 and 0 are removed.
            val count: Int = childFragmentManager.fragments.size
            var i = count
            while (i >= 0) {
                val fragment = childFragmentManager.fragments.getOrNull(i)
                if (fragment != null)
                    transaction.remove(fragment)
                i--
            }
            transaction.commitNow()
        }
        mPagerAdapter = FilterPagerAdapter(childFragmentManager, sortList, this)
        viewpager.adapter = mPagerAdapter
        // Keeps every category page alive; with 5 categories the limit is 5.
        viewpager.offscreenPageLimit = sortList.size
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the title highlight and scroll position in step with swipes, as title clicks
            // do in the other direction.
            override fun onPageSelected(position: Int) {
                mTitleAdapter.check = position
                rvSort.scrollToPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun initView() {
        context?.let { customLoading.setBackground(ContextCompat.getColor(it, R.color.transparent_black50)) }
        customLoading.setHideCancel(true)
        customLoading.setListener(object : OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                mViewModel.freshFilterSort();
                return true
            }

            override fun onCancel() {

            }

        })
        ivSure.setOnClickListener {
            onBackPressed()
        }
        // Starts at full strength 1f, matching progress 100, and the seekbar stays disabled until
        // a filter is applied.
        mViewModel.setDefaultValue(1f)
        seekbar.visibility = View.VISIBLE
        seekbar.progress = 100
        seekbar.isEnabled = false
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only user drags change the strength; adding 0.0f forces float division, so
                    // 50 of a max of 100 gives 0.5f.
                    mViewModel.setDefaultValue(progress / (seekBar.max + 0.0f))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = context as OnRecorderMenuLevelTwoListener
    }

    // ivSure also routes through here, so both close the menu through the host.
    override fun onBackPressed(): Int {
        mListener.hide()
        return -1
    }

    // Called from a page item; stores its local path as the filter and marks that item, at its
    // position within its category, as checked.
    override fun onFilter(sort: Sort, filterInfo: FilterInfo, position: Int) {
        mViewModel.setFilterPath(filterInfo.localPath)
        mPagerAdapter?.setChecked(sort, position)
    }
}
