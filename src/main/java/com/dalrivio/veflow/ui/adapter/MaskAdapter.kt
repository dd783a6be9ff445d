/*
 * Shows MaskInfo entries with a cover image and a name, and marks one entry as selected by its
 * index. That index drives the FrameView highlight in convert. Each change to it redraws the whole
 * list, so both the old and the new highlight update.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.MaskInfo
import com.dalrivio.veflow.bean.type.MaskType
import com.dalrivio.veflow.widget.FrameView

class MaskAdapter(list: MutableList<MaskInfo>) :
    BaseQuickAdapter<MaskInfo, BaseViewHolder>(R.layout.flow_item_mask, list) {
    private val round = CommonUtils.dip2px(4f)

    /**
     * setLastChecked writes this field directly, so it redraws exactly once even when the matched
     * index equals the current one.
     */
    private var _lastChecked = 0

    var lastChecked: Int
        get() = _lastChecked
        set(value) {
            if (_lastChecked != value) {
                _lastChecked = value
                notifyDataSetChanged()
            }
        }

    /**
     * Returns null when the index falls outside data, for example -1, or an old index after the
     * list has shrunk.
     */
    fun getCurrent() = if (lastChecked >= 0 && lastChecked < data.size) data[lastChecked] else null

    fun setLastChecked(type: MaskType?) {
        _lastChecked = 0
        if (type != null) {
            for ((index, info) in data.withIndex()) {
                if (info.type == type) {
                    _lastChecked = index
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MaskInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        loadImage(ivIcon, item.cover, R.drawable.flow_ic_placeholder, round)
        holder.setText(R.id.tvName, item.name)
        val frame = holder.getView<FrameView>(R.id.frame)
        frame.isSelected = lastChecked == holder.layoutPosition
    }
}
