/*
 * Shows each string as a one-character tile and highlights the tile at lastCheck. modifyName
 * replaces the text of that highlighted entry.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.veflow.R

/**
 * 字体类型
 */
class SubtitleTextAdapter(list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.flow_item_subtitle_text, list) {

    private var lastCheck = 0

    fun setCheckLast(last: Int) {
        lastCheck = last
        notifyDataSetChanged()
    }

    fun modifyName(name: String) {
        // Ignores the call when lastCheck is out of range, for example -1 or past the end of data.
        if (lastCheck in 0 until data.size) {
            data[lastCheck] = name
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvTitle: TextView = holder.getView(R.id.tvName)
        val title = item.substring(0, 1)
        tvTitle.text = title
        tvTitle.isSelected = holder.layoutPosition == lastCheck
    }
}
