/*
 * Renders Sort titles and highlights one of them by index. The index can be chosen by position or
 * by matching a Sort id.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort

/**
 * 标题
 */
class TitleAdapter(list: MutableList<Sort>?) :
    BaseQuickAdapter<Sort, BaseViewHolder>(R.layout.flow_item_title, list) {

    var lastCheck = 0
        private set

    /**
     * Falls back to index 0 when s is null or matches no id. The first matching Sort wins.
     */
    fun setCheck(s: String?) {
        lastCheck = 0
        for ((index, sort) in data.withIndex()) {
            if (s == sort.id) {
                lastCheck = index
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Redraws even when the position is unchanged.
     */
    fun setCheck(position: Int) {
        if (position != lastCheck) {
            lastCheck = position
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Sort) {
        val tvTitle: TextView = holder.getView(R.id.tvTitle)
        tvTitle.isSelected = holder.layoutPosition == lastCheck
        tvTitle.text = item.name
    }
}
