/*
 * Binds each HistoryInfo row to a checkbox and a name label. The name comes from the item, while
 * the check state and the text colour follow its isUndo flag.
 */
package com.dalrivio.veflow.ui.adapter

import android.graphics.Color
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.HistoryInfo

/**
 * 历史记录
 */
class HistoryAdapter(list: MutableList<HistoryInfo>) :
    BaseQuickAdapter<HistoryInfo, BaseViewHolder>(R.layout.flow_item_history, list) {

    override fun convert(holder: BaseViewHolder, item: HistoryInfo) {
        val cbUndo = holder.getView<CheckBox>(R.id.cbUndo)
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.text = item.name
        // Both branches set the checkbox and the colour because recycled views keep the previous
        // row's state. Undone rows get the white resource colour and all others get a fixed
        // colour.
        if (item.isUndo) {
            cbUndo.isChecked = true
            tvName.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            cbUndo.isChecked = false
            tvName.setTextColor(Color.parseColor("#B8B8B8"))
        }
    }
}
