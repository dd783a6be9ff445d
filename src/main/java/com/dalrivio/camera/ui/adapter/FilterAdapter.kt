/*
 * Binds each filter row with its name and cover, a progress bar shown only while downloading, and
 * a selected state for the row whose position equals check.
 */
package com.dalrivio.camera.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.camera.R
import com.dalrivio.camera.bean.FilterInfo
import com.dalrivio.common.download.DownloadStatue
import com.lannovo.helper.loadImageCenterCrop

/** Filters of one category with their download state; the one at [check] is selected. */
class FilterAdapter : BaseQuickAdapter<FilterInfo, BaseViewHolder>(R.layout.camera_item_filter) {
    /**
     * -1 means no row is selected. Every change redraws all rows, so both the old and the new
     * selection update.
     */
    var check = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: FilterInfo) {
        holder.setText(R.id.tvName, item.name)
        holder.getView<android.widget.ImageView>(R.id.ivIcon).loadImageCenterCrop(item.cover, R.drawable.camera_ic_none_n, 0)
        holder.getView<View>(R.id.pbDownload).visibility =
            if (item.downStatue == DownloadStatue.DOWN_ING) View.VISIBLE else View.GONE
        // Compared by layout position, so check must index the current list.
        holder.itemView.isSelected = holder.layoutPosition == check
    }
}
