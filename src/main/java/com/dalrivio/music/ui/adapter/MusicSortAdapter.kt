/*
 * Shows Sort categories in a quick-adapter list. For each item it loads the icon center-cropped
 * with rounding and a placeholder, then sets the name text.
 */
package com.dalrivio.music.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.music.R
import com.dalrivio.music.bean.Sort

class MusicSortAdapter(list: MutableList<Sort>) : BaseQuickAdapter<Sort, BaseViewHolder>(R.layout.music_item_sort, list) {

    protected override fun convert(holder: BaseViewHolder, item: Sort) {
        val ivIcon: ImageView = holder.getView(R.id.ivIcon)
        ivIcon.loadImageCenterCrop(item.icon, R.drawable.music_ic_placeholder, ROUND)
        holder.setText(R.id.tvName, item.name)
    }

    companion object {
        private const val ROUND = 50
    }

}
