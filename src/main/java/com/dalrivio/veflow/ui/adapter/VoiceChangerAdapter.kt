/*
 * Lists voice effects and highlights one selected row, tracked as a list index in lastChecked.
 * setLastChecked turns an effect type id into that index and redraws every row so the highlight
 * moves.
 */
package com.dalrivio.veflow.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.MusicEffectInfo
import com.dalrivio.veflow.widget.FrameView

internal class VoiceChangerAdapter(list: MutableList<MusicEffectInfo>) :
    BaseQuickAdapter<MusicEffectInfo, BaseViewHolder>(
        R.layout.flow_item_voice_changer, list
    ) {
    private var lastChecked = 0

    fun getLastChecked(): Int {
        return lastChecked
    }

    fun setLastChecked(typeId: Int) {
        // If no entry has the type id, the first row is selected, and the first match wins.
        lastChecked = 0
        for ((index, e) in data.withIndex()) {
            if (e.typeId == typeId) {
                lastChecked = index
                break
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MusicEffectInfo) {
        holder.getView<FrameView>(R.id.frame).isSelected = lastChecked == holder.layoutPosition
        holder.setText(R.id.tvName, item.text)
    }
}
