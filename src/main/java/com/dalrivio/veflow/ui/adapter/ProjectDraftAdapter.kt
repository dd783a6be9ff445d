/*
 * Lists Draft entries as cards whose cover is loaded from cover.jpg in the draft's local folder.
 * In normal mode a card shows the name, a relative update time and a cloud backup badge. In
 * multi-select mode it shows only the cover and a choice mark. Selected drafts are held in a list
 * that is exposed as read-only through multipleList, and switching the mode clears that list and
 * redraws.
 */
package com.dalrivio.veflow.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.utils.FlowUtils
import java.io.File

/**
 * 草稿
 */
class ProjectDraftAdapter(list: MutableList<Draft>) :
    BaseQuickAdapter<Draft, BaseViewHolder>(R.layout.flow_item_draft, list) {
    private val round = CommonUtils.dip2px(6f)

    /**多选*/
    private val multipleChoiceList = ArrayList<Draft>()

    /**
     * This is the same list object typed as List, so callers see choices as they change but cannot
     * edit them through it.
     */
    val multipleList: List<Draft> = multipleChoiceList

    var mMultipleChoice = false
        set(value) {
            field = value
            multipleChoiceList.clear()
            notifyDataSetChanged()
        }

    /**
     * Times under five hours old give relative text. A 90-minute gap gives diffT 90 and hour 1, so
     * the hour string is used. A 45-second gap gives diffT 0, so the "now" string is used. Older
     * times, and a time of 0, show the full date from FlowUtils.longToDate.
     */
    private fun getUpdateTime(context: Context, time: Long): String {
        val diffC = System.currentTimeMillis() - time
        val hour2Mill = 5 * 60 * 60 * 1000//相差超过五小时
        return if (diffC > hour2Mill || time == 0L) {
            context.getString(
                R.string.flow_update_time,
                FlowUtils.longToDate(time)
            )
        } else {
            val diffT = diffC / 1000 / 60
            val minute = (diffT % 60).toInt()
            val hour = (diffT / 60).toInt()
            if (hour > 0) {
                context.getString(R.string.flow_update_time_hour, hour)
            } else if (minute >= 1) {
                context.getString(R.string.flow_update_time_seconds, minute)
            } else {
                context.getString(R.string.flow_update_time_now)
            }
        }
    }

    /**
     * Toggles the draft in or out of the selection. Membership is decided by Draft equality
     * through contains and remove.
     */
    fun addChoice(draft: Draft) {
        if (multipleChoiceList.contains(draft)) {
            multipleChoiceList.remove(draft)
        } else {
            multipleChoiceList.add(draft)
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Draft) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val coverFile = File(item.localpath, "cover.jpg")
        loadImageCenterCrop(ivIcon, coverFile.canonicalPath, R.drawable.flow_ic_placeholder, round)
        // Visibility is set for every view on each bind because views are recycled across both
        // modes.
        holder.setGone(R.id.tvTime, mMultipleChoice)
        holder.setGone(R.id.tvName, mMultipleChoice)
        holder.setGone(R.id.ivMore, mMultipleChoice)
        holder.setGone(R.id.ivBackup, mMultipleChoice)
        holder.setGone(R.id.btnChoice, !mMultipleChoice)
        if (mMultipleChoice) {
            holder.setVisible(R.id.btnChoice, multipleChoiceList.contains(item))
        } else {
            holder.setText(R.id.tvTime, getUpdateTime(context, item.updateTime))
            holder.setText(R.id.tvName, item.name)
            val ivBackup = holder.getView<ImageView>(R.id.ivBackup)
            if (item.cloudId == null) {
                ivBackup.visibility = View.GONE
            } else {
                ivBackup.visibility = View.VISIBLE
                if (item.isCancelCloud()) {
                    loadImage(ivBackup, R.drawable.flow_ic_draft_backup_upload)
                } else {
                    loadImage(ivBackup, R.drawable.flow_ic_draft_success)
                }
            }
        }
    }
}
