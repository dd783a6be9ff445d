/*
 * Shows category names and selects the row whose position equals check. check starts at 0, so the
 * first title is selected, and each change redraws every row.
 */
package com.dalrivio.camera.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.camera.R
import com.dalrivio.camera.bean.Sort

/** Category titles; the one at [check] is selected. */
class TitleAdapter(data: MutableList<Sort>) : BaseQuickAdapter<Sort, BaseViewHolder>(R.layout.camera_item_title, data) {
    var check: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: Sort) {
        holder.setText(R.id.tvTitle, item.name)
        holder.itemView.isSelected = holder.layoutPosition == check
    }
}
