/*
 * Binds each BackupInfo to a backup-draft row: the cover is read from the draft's local folder,
 * then name, author, size and update time are shown as labelled text, with a checkbox and a backup
 * marker. Selection lives in each item's isSelected rather than in the adapter, so whoever toggles
 * it must refresh the row before the checkbox changes.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.utils.FlowUtils

/**
 * 备份草稿列表
 */
class BackupDraftAdapter(list: MutableList<BackupInfo>) :
    BaseQuickAdapter<BackupInfo, BaseViewHolder>(R.layout.flow_item_backup, list) {

    /**
     * Corner radius and the 64dp target size are converted to pixels once and reused for every
     * cover load.
     */
    private val round = CommonUtils.dip2px(4f);
    private val width = CommonUtils.dip2px(64f);
    private val height = CommonUtils.dip2px(64f);

    override fun convert(holder: BaseViewHolder, item: BackupInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        ivIcon.loadImage(
            item.draft.localpath + "/cover.jpg",
            width, height,
            R.drawable.flow_ic_placeholder, round
        )
        holder.setText(R.id.tvName, item.draft.name)
        holder.setText(
            R.id.tvAuthor,
            "${context.getString(R.string.flow_author)}：${item.draft.author}"
        )
        holder.setText(R.id.tvSize, "${context.getString(R.string.flow_size)}：${item.size}")
        holder.setText(
            R.id.tvUpdateTime,
            "${context.getString(R.string.flow_update)}：${FlowUtils.longToDate(item.draft.updateTime)}"
        )
        val cbSelected = holder.getView<CheckBox>(R.id.cbSelected)
        // The checkbox is enabled only when isCancelCloud() is true, but isChecked still mirrors
        // isSelected, so a disabled row can appear ticked.
        cbSelected.isEnabled = item.draft.isCancelCloud()
        cbSelected.isChecked = item.isSelected

        // The marker appears only for drafts that have a cloudId; setVisible hides with INVISIBLE,
        // so the icon's space stays reserved.
        holder.setVisible(R.id.ivBackup, item.draft.cloudId != null)
    }
}
