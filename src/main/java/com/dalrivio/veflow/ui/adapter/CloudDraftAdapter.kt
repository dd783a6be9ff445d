/*
 * Binds cloud-stored drafts to rows that show cover, title, ubid, duration and update time, with
 * download controls driven by downStatue. It keeps no selection: each bind derives the visibility
 * of the loading frame and the download, retry and success icons from the item alone. The ubid and
 * duration labels are fixed text, while the update label comes from string resources.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.DraftCloudInfo

/**
 * 云端草稿列表
 */
class CloudDraftAdapter(list: MutableList<DraftCloudInfo>) :
    BaseQuickAdapter<DraftCloudInfo, BaseViewHolder>(R.layout.flow_item_cloud_draft, list) {

    /**
     * Corner radius and the 64dp cover size are computed once in pixels.
     */
    private val round = CommonUtils.dip2px(4f);
    private val width = CommonUtils.dip2px(64f);
    private val height = CommonUtils.dip2px(64f);

    override fun convert(holder: BaseViewHolder, item: DraftCloudInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        ivIcon.loadImage(
            item.cloudDraft.cover,
            width, height,
            R.drawable.flow_ic_placeholder, round
        )
        holder.setText(R.id.tvName, item.cloudDraft.title)
        holder.setText(
            R.id.tvNum, "ubid：${item.cloudDraft.ubid}"
        )
        holder.setText(
            R.id.tvDuration,
            "duration：${item.cloudDraft.duration}"
        )
        holder.setText(
            R.id.tvUpdateTime,
            "${context.getString(R.string.flow_update)}：${item.cloudDraft.updatetime}"
        )

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loading = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDownload = holder.getView<ImageView>(R.id.ivDownload)
        val ivSuccess = holder.getView<ImageView>(R.id.ivSuccess)

        // Only DOWN_SUCCESS shows the success icon, so it is reset first; otherwise a recycled row
        // could keep a previous item's check mark.
        ivSuccess.visibility = View.GONE

        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, round)
        // Each branch sets the loading frame, the download icon and the retry icon, so recycled
        // rows never carry stale overlays.
        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivDownload.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }

            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivSuccess.visibility = View.VISIBLE
                ivDownload.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }

            // A failed row shows the download icon next to the retry icon.
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDownload.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }

            // Only the downloading state styles the loading view's corners.
            DownloadStatue.DOWN_ING -> {
                loading.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDownload.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
        }
    }
}
