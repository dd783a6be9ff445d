/*
 * Builds the tools page: a PRO animation that opens GoogleVipActivity, three four-column grids of
 * ToolAdapter items that differ only in their ToolType, and a banner. Each click logs a Firebase
 * analytics event before acting. The banner does not navigate on its own; it stores a pending name
 * in HomeViewModel and sends a broadcast with the action home_banner2_click. A view event is
 * logged each time the fragment is shown again.
 */
package com.solnero.androidwatermark.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.solnero.androidwatermark.GoogleVipActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.GridSpacingItemDecoration
import com.solnero.androidwatermark.adpter.ToolAdapter
import com.solnero.androidwatermark.adpter.ToolType
import com.solnero.androidwatermark.base.BaseFragment
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.firebaselib.FirebaseAnalyticsUtils

/**
 * 工具箱
 */
class ToolFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool_new
    }

    @Suppress("UNUSED_PARAMETER")
    override fun initViews(savedInstanceState: Bundle?, view: View) {
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view).setOnClickListener {
            // A fixed hdCashierName is passed for this entry point along with the activity.
            GoogleVipActivity.start(
                requireActivity(),
                hdCashierName = "工具页右上角PRO"
            )
            FirebaseAnalyticsUtils.getInstance().logClickEvent("工具", "按钮", "右上角PRO")
        }

        requireView().findViewById<RecyclerView>(R.id.rvSpecialFunc).run {
            adapter = ToolAdapter(requireActivity(), ToolType.SPEC_FUNC)
            layoutManager = GridLayoutManager(context, 4)
            // Each grid has 4 columns with a spacing of 30, and the span count given to the
            // decoration matches the layout manager's.
            addItemDecoration(GridSpacingItemDecoration(4, 30, false))
        }
        requireView().findViewById<RecyclerView>(R.id.rvVideoEdit).run {
            adapter = ToolAdapter(requireActivity(), ToolType.VIDEO_EDIT)
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridSpacingItemDecoration(4, 30, false))
        }
        requireView().findViewById<RecyclerView>(R.id.rvVideoBeauty).run {
            adapter = ToolAdapter(requireActivity(), ToolType.VIDEO_BEAUTY)
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridSpacingItemDecoration(4, 30, false))
        }

        requireView().findViewById<ImageView>(R.id.tool_banner).setOnClickListener {
            FirebaseAnalyticsUtils.getInstance().logClickEvent("工具", "banner", "精准高效视频剪辑")
            // The pending name is stored before the broadcast is sent, so it is already set when
            // any receiver for this action runs.
            HomeViewModel.setPendingName("工具页banner-精准高效视频剪裁")
            val intent = Intent().apply {
                action = "home_banner2_click"
            }
            requireActivity().sendBroadcast(intent)
        }
    }

    /**
     * onHiddenChanged fires on show and hide transactions, not on first creation, so the view
     * event is logged only when the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            FirebaseAnalyticsUtils.getInstance().logViewEvent("工具箱")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
