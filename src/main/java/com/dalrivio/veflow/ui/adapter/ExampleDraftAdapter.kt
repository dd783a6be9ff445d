/*
 * Shows example drafts as center-cropped covers with loading and retry overlays, and stores a
 * selected position. There is no download icon, and DOWN_NONE and DOWN_SUCCESS render identically.
 * convert never reads lastChecked, so selection is not drawn on the rows; it only feeds current
 * and getLastChecked, even though changing it still redraws the list.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CategoryInfo

class ExampleDraftAdapter(list: MutableList<CategoryInfo>) :
    BaseQuickAdapter<CategoryInfo, BaseViewHolder>(R.layout.flow_item_example, list) {

    private var lastChecked = -1
    /**
     * The 6dp radius is used for both the cover and the retry icon.
     */
    private val round = CommonUtils.dip2px(6f)

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // Only cover is used here; cover2 is never consulted.
        ivIcon.loadImageCenterCrop(item.networkData.cover, R.drawable.flow_ic_placeholder, round)

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loading = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, round)
        // Both overlays are set in every branch, since rows are recycled.
        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }

            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }

            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivFailAgain.visibility = View.VISIBLE
            }

            DownloadStatue.DOWN_ING -> {
                loading.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
        }
    }

    /**
     * Null when nothing is selected (-1) or when the index is past the end of the data.
     */
    val current: CategoryInfo?
        get() = if (lastChecked < 0 || lastChecked >= data.size) {
            null
        } else {
            data[lastChecked]
        }

    fun getLastChecked(): Int {
        return lastChecked
    }

    /**
     * Setting the current value again does nothing.
     */
    fun setLastChecked(checked: Int) {
        if (lastChecked != checked) {
            lastChecked = checked
            notifyDataSetChanged()
        }
    }
}
