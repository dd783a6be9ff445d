/*
 * Shows BaseInfo items of any subtype as an optional cover plus a name, and holds one selected
 * position in lastChecked. The cover source is picked in order: the resource markCoverId if it is
 * nonzero, else no icon when markCover is "0", else markCover loaded as an image path. Selection
 * can be set by position or by markId. Both setters redraw the whole list, so the old and the new
 * frame update together.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.BaseInfo
import com.dalrivio.veflow.widget.FrameView

class BaseInfoAdapter<T : BaseInfo>(list: MutableList<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.flow_item_baseinfo, list) {

    private val mRound = CommonUtils.dip2px(4f)
    /**
     * -1 means nothing is selected, and it never equals a real layoutPosition.
     */
    private var lastChecked = -1

    override fun convert(holder: BaseViewHolder, item: T) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // A nonzero markCoverId wins even when markCover also holds a value.
        if (item.markCoverId != 0) {
            ivIcon.visibility = View.VISIBLE
            ivIcon.loadImage(
                item.markCoverId,
                R.drawable.flow_ic_placeholder, mRound
            )
        } else {
            // The string "0" hides the icon with GONE, so the name takes up its space.
            if (item.markCover == "0") {
                ivIcon.visibility = View.GONE
            } else {
                ivIcon.visibility = View.VISIBLE
                ivIcon.loadImage(
                    item.markCover,
                    R.drawable.flow_ic_placeholder, mRound
                )
            }
        }
        holder.getView<FrameView>(R.id.frame).isSelected =
            lastChecked == holder.layoutPosition
        holder.setText(R.id.tvName, item.markName)
    }

    fun setLastChecked(checked: Int) {
        // Equal values skip the full redraw.
        if (this.lastChecked != checked) {
            this.lastChecked = checked
            notifyDataSetChanged()
        }
    }

    fun getLastChecked(): Int {
        return lastChecked
    }

    /**
     * 根据id设置选中的item
     */
    fun setLastChecked(id: String?) {
        // Resetting first means a null id or an unmatched id clears the selection; the first
        // matching index wins, and the list is redrawn even if nothing changed.
        lastChecked = -1
        if (id != null) for ((index, item) in data.withIndex()) {
            if (item.markId == id) {
                lastChecked = index
                break
            }
        }
        notifyDataSetChanged()
    }
}
