/*
 * Binds each PresetStyle to the shared item layout and shows only its cover image.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.PresetStyle

/** Preset caption styles: cover pictures. */
class PresetAdapter(list: MutableList<PresetStyle>) :
    BaseQuickAdapter<PresetStyle, BaseViewHolder>(R.layout.flow_item_baseinfo, list) {
    /**
     * A 4dp corner radius, converted to pixels once per adapter.
     */
    private val round = CommonUtils.dip2px(4f)

    override fun convert(holder: BaseViewHolder, item: PresetStyle) {
        loadImage(holder.getView<ImageView>(R.id.ivIcon), item.cover, R.drawable.flow_ic_placeholder, round)
        // The name is left blank for every preset, so a recycled holder keeps no earlier text.
        holder.setText(R.id.tvName, "")
    }
}
