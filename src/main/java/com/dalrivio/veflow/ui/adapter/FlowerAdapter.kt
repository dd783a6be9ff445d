/*
 * Renders CategoryInfo items as center-cropped thumbnails with a selection frame and download
 * overlays. Selection starts at position 0, and the id-based setter falls back to 0 when the id is
 * null or missing, so with non-empty data the first row is framed by default. Covers prefer cover2
 * over cover, and id "0" uses a bundled drawable. Both setters redraw every row through
 * notifyDataSetChanged.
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
import com.dalrivio.veflow.widget.FrameView

class FlowerAdapter(list: MutableList<CategoryInfo>) :
    BaseQuickAdapter<CategoryInfo, BaseViewHolder>(R.layout.flow_item_flower, list) {

    /**
     * Starting at 0 instead of -1 frames the first item before any setter runs.
     */
    private var lastChecked = 0

    fun getLastChecked(): Int {
        return lastChecked
    }

    /**
     * Equal values skip the redraw.
     */
    fun setLastChecked(checked: Int) {
        if (lastChecked != checked) {
            lastChecked = checked
            notifyDataSetChanged()
        }
    }

    private val round = CommonUtils.dip2px(4f)

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // Id "0" is the "none" entry and gets the bundled icon.
        if (item.networkData.id == "0") {
            ivIcon.loadImage(
                R.drawable.flow_ic_none,
                R.drawable.flow_ic_placeholder, round
            )
        } else {
            // A null or empty cover2 falls back to cover.
            var url = if (item.networkData.cover2.isNullOrEmpty())
                item.networkData.cover
            else item.networkData.cover2
            ivIcon.loadImageCenterCrop(
                url,
                R.drawable.flow_ic_placeholder, round
            )
        }
        // The frame compares against layoutPosition; because the setters redraw the whole list,
        // the old and the new frame both update.
        holder.getView<FrameView>(R.id.frame).isSelected =
            lastChecked == holder.layoutPosition
        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loading = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, round)
        // Every branch sets all three overlays so recycled rows carry no stale state.
        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }

            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }

            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }

            // The loading view's corner radius is set only while downloading.
            DownloadStatue.DOWN_ING -> {
                loading.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
        }
    }

    /**
     * With the default 0 this returns data[0] once the list is non-empty, and null only for an
     * empty list or a stale index.
     */
    val current: CategoryInfo?
        get() = if (lastChecked < 0 || lastChecked >= data.size) {
            null
        } else {
            data[lastChecked]
        }

    /**
     * 根据id设置选中的item，未找到时选中第一项
     */
    fun setLastChecked(id: String?) {
        // Example: with ids ["0","12","34"], id "34" selects 2, while "99" or null selects 0.
        lastChecked = 0
        if (id != null) {
            for ((index, item) in data.withIndex()) {
                if (item.networkData.id == id) {
                    lastChecked = index
                    break
                }
            }
        }
        notifyDataSetChanged()
    }
}
