/*
 * Binds color swatches: each row's view takes the drawable from sourceId and shows the check icon
 * when selected is true. Selection state lives in the ColorBean objects, and both helper methods
 * reset every flag before redrawing the whole list.
 */
package com.zaltevio.inscriptionuimodule.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.model.ColorBean
import android.view.View
import java.util.ArrayList

class ColorAdapter(
    layoutResId: Int,
    data: ArrayList<ColorBean>
) : BaseQuickAdapter<ColorBean, BaseViewHolder>(
    layoutResId,
    data
) {
    override fun convert(
        baseViewHolder: BaseViewHolder,
        colorBean: ColorBean
    ) {
        baseViewHolder.getView<View>(R.id.view).background = ContextCompat.getDrawable(
            context,
            colorBean.sourceId
        )
        baseViewHolder.setVisible(R.id.iv_selected,colorBean.selected)
    }

    fun clearSelection(){
        for(colorBean in data){
            colorBean.selected = false
        }
        notifyDataSetChanged()
    }
    fun selectFirst(){
        for(colorBean in data){
            colorBean.selected = false
        }
        // Requires at least one item; with an empty list, get(0) throws.
        data.get(0).selected = true
        notifyDataSetChanged()
    }

}
