/*
 * Binds local music rows with name, ufid and file text, plus a cover loaded at a fixed 48×54 dp
 * with 4 dp rounded corners and a placeholder while it loads.
 */
package com.dalrivio.music.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.music.R
import com.dalrivio.music.bean.MusicInfo

class MusicLocalAdapter(list: List<MusicInfo>) :
    BaseQuickAdapter<MusicInfo, BaseViewHolder>(
        R.layout.music_item_music_local,
        list as MutableList<MusicInfo>
    ) {
    /**
     * The dp values are converted to pixels once per adapter, not on every bind.
     */
    private val round = CommonUtils.dip2px(4F)
    private val width = CommonUtils.dip2px(48F)
    private val height = CommonUtils.dip2px(54F)

    override fun convert(holder: BaseViewHolder, item: MusicInfo) {
        val networkData = item.networkData
        holder.setText(R.id.tvName, networkData.name)
        holder.setText(R.id.tvAuthor, networkData.ufid)
        holder.setText(R.id.tvFile, networkData.file)
        loadImage(
            holder.getView(R.id.ivIcon),
            networkData.cover,
            width, height,
            R.drawable.music_ic_placeholder,
            round
        )
    }
}
