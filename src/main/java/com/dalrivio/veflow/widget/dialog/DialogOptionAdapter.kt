/*
 * Binds each SelectDialog.SelectOption to a row that shows its name with its drawable on the left.
 * The adapter works on the list it is given, not on a copy.
 */
package com.dalrivio.veflow.widget.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.veflow.R

class DialogOptionAdapter(data: List<SelectDialog.SelectOption>) :
    BaseQuickAdapter<SelectDialog.SelectOption, BaseViewHolder>(
        R.layout.flow_item_dialog_option,
        data as MutableList<SelectDialog.SelectOption>
    ) {

    override fun convert(holder: BaseViewHolder, item: SelectDialog.SelectOption) {
        val textView = holder.getView<TextView>(R.id.tvSelect)
        textView.text = item.name
        // setCompoundDrawables draws the drawable with the bounds it already has, so the drawable
        // needs bounds set before it can appear.
        textView.setCompoundDrawables(item.drawable, null, null, null)

    }
}
