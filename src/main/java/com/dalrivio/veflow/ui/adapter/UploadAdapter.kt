/*
 * Binds upload-queue entries to rows that show a cover, name, author, size, update time and upload
 * status. Callers push progress through refreshItem, which finds the row by draft id and then
 * picks either a full redraw or a payload redraw. The payload path lands in the three-argument
 * convert, which changes only the progress text. The full path rebuilds the whole row in the
 * two-argument convert.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.utils.FlowUtils

internal class UploadAdapter(list: MutableList<BackupInfo>)
    : BaseQuickAdapter<BackupInfo, BaseViewHolder>(
    R.layout.flow_item_upload, list
) {
    /**
     * Pixel sizes are worked out once per adapter: the corner radius for both images and the
     * target size of the cover.
     */
    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(64f)
    private val height = CommonUtils.dip2px(64f)

    /**
     * Only the first entry whose draft id matches is refreshed, and with no match nothing is
     * notified. The progress tested is that of the stored entry, not of the argument.
     */
    fun refreshItem(info: BackupInfo) {
        data.forEachIndexed { index, flowInfo ->
            if (flowInfo.draft.id == info.draft.id) {
                // Below 1 the whole list is redrawn, so status icons are rebuilt too. Otherwise
                // the payload 0x01 routes the row to the payload convert, which rewrites only the
                // percentage.
                if (flowInfo.progress < 1) {
                    notifyDataSetChanged()
                } else
                    notifyItemChanged(index, 0x01)
                return
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: BackupInfo) {
        // The cover is read from cover.jpg inside the draft's local folder.
        holder.getView<ImageView>(R.id.ivIcon).loadImage(
            item.draft.localpath + "/cover.jpg",
            width, height, R.drawable.flow_ic_placeholder, round
        )
        holder.setText(R.id.tvName, item.draft.name)
        holder.setText(
            R.id.tvAuthor,
            "${context.getString(R.string.flow_author)}：${item.draft.author}"
        )
        holder.setText(
            R.id.tvSize,
            "${context.getString(R.string.flow_size)}：${item.size}"
        )
        holder.setText(
            R.id.tvUpdateTime,
            "${context.getString(R.string.flow_update)}：${FlowUtils.longToDate(item.draft.updateTime)}"
        )

        val ivStatue = holder.getView<ImageView>(R.id.ivStatue)
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        val tvFailed = holder.getView<TextView>(R.id.tvFailed)

        // Rows are recycled, so every status view is reset to a default before the status decides
        // what shows. Without this, a failed row's message could reappear on a later row.
        tvProgress.visibility = View.GONE
        tvFailed.visibility = View.GONE
        ivStatue.visibility = View.VISIBLE

        when (item.uploadStatue) {
            UploadStatue.WAIT -> {
                ivStatue.loadImage(R.drawable.flow_ic_draft_upload_cancel)
            }
            UploadStatue.FAIL -> {
                ivStatue.loadImage(R.drawable.flow_ic_draft_upload_fail)
                tvFailed.visibility = View.VISIBLE
                tvFailed.text = item.errorMsg
            }
            UploadStatue.FAIL_AGAIN -> {
                ivStatue.loadImage(R.drawable.flow_ic_draft_upload_again)
            }
            UploadStatue.UPLOAD -> {
                tvProgress.visibility = View.VISIBLE
                // The percent is progress over totalSize with one decimal; for example, 512 of
                // 2048 gives 25.0%.
                tvProgress.text = String.format(
                    "%.1f%%", item.progress * 100f / item.totalSize
                )
                ivStatue.loadImage(
                    R.drawable.common_animated,
                    R.drawable.flow_ic_placeholder, round
                )
            }
            else -> {
                // Any status not handled above hides the status icon entirely.
                ivStatue.visibility = View.GONE
            }
        }
    }

    // Partial refresh with a payload: only the progress text is updated
    override fun convert(
        holder: BaseViewHolder,
        item: BackupInfo,
        payloads: List<Any>
    ) {
        super.convert(holder, item, payloads)
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        // Forced visible because the last full bind may have hidden it under another status.
        tvProgress.visibility = View.VISIBLE
        tvProgress.text = String.format(
            "%.1f%%", item.progress * 100f / item.totalSize
        )
    }
}
