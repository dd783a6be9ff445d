/*
 * Renders downloadable categories as thumbnails with a name, download-state overlays and an adjust
 * icon, and tracks one selected position in lastChecked. convert picks the thumbnail first: a
 * bundled drawable for id "0", otherwise cover2 falling back to cover, loaded as either a GIF or a
 * static image. It then maps downStatue onto the loading frame, download icon and retry icon.
 * isGif, hideName and hideAdjust are public switches read only at bind time, so a change needs a
 * refresh before it shows. Selection setters redraw every row, and current turns the selected
 * position into its item or null.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.widget.FrameView

class CategoryAdapter(list: MutableList<CategoryInfo>) :
    BaseQuickAdapter<CategoryInfo, BaseViewHolder>(R.layout.flow_item_category, list) {

    /**
     * -1 means no selection; current returns null for it.
     */
    private var lastChecked = -1
    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(48f)
    private val height = CommonUtils.dip2px(54f)
    /**
     * When true, every non-"none" cover goes through loadGif whatever its extension; when false,
     * only URLs containing ".gif" do.
     */
    var isGif = false
    var hideName = false
    /**
     * The default true keeps the adjust icon gone on every row.
     */
    var hideAdjust = true

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // Id "0" marks the "none" entry, which has no network cover.
        if (item.networkData.id == "0") {
            ivIcon.loadImage(
                R.drawable.flow_ic_none, R.drawable.flow_ic_placeholder,
                round
            )
        } else {
            // A null or empty cover2 falls back to cover, e.g. cover2 "" and cover "a.png" gives
            // "a.png".
            val url = if (item.networkData.cover2.isNullOrEmpty())
                item.networkData.cover
            else item.networkData.cover2
            if (!isGif) {
                //加载png图片
                if (url.isNullOrEmpty()) {
                    ivIcon.loadImage(url, width, height,
                        R.drawable.flow_ic_placeholder, round
                    )
                } else {
                    // This is a lowercase substring test, so "x.GIF?w=2" also counts as a GIF.
                    if (url!!.lowercase().contains(".gif")) {//加载gif
                        ivIcon.loadGif(
                            url,
                            width, height,
                            R.drawable.flow_ic_placeholder, round
                        )
                    } else {
                        ivIcon.loadImage(url, width, height,
                            R.drawable.flow_ic_placeholder, round
                        )
                    }
                }
            } else {
                ivIcon.loadGif(
                    url,
                    width, height,
                    R.drawable.flow_ic_placeholder, round
                )
            }
        }

        holder.setText(R.id.tvName, item.networkData.name)
        holder.getView<FrameView>(R.id.frame).isSelected =
            lastChecked == holder.layoutPosition

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loading = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        // The retry image is reloaded on every bind, whatever the state.
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, round)
        // Every branch sets all three overlay views, because rows are recycled and any view left
        // untouched would keep the previous item's visibility.
        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }

            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }

            // On failure the download and retry icons show together.
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }

            // The loading view gets its corner radius only in this state.
            DownloadStatue.DOWN_ING -> {
                loading.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
        }

        // setVisible uses INVISIBLE, so a hidden name still reserves its space.
        holder.setVisible(R.id.tvName, !hideName)
        if (hideAdjust) {
            holder.setGone(R.id.ivAdjust, true)
        } else {
            // With adjust enabled, the icon shows only on the selected row; every other row is
            // GONE.
            holder.setGone(R.id.ivAdjust, holder.layoutPosition != lastChecked)
        }
    }

    /**
     * The bounds check returns null both for -1 and for an index that is stale after the data
     * shrank.
     */
    val current: CategoryInfo?
        get() = if (lastChecked < 0 || lastChecked >= data.size) {
            null
        } else {
            data[lastChecked]
        }

    fun getLastChecked(): Int {
        return lastChecked
    }

    fun setLastChecked(checked: Int) {
        if (lastChecked != checked) {
            lastChecked = checked
            notifyDataSetChanged()
        }
    }

    /**
     * 根据id设置选中的item
     */
    fun setLastChecked(id: String?) {
        // A null or unmatched id leaves nothing selected; the first match wins, and every call
        // redraws the list.
        lastChecked = -1
        if (id != null) for ((index, item) in data.withIndex()) {
            if (item.networkData.id == id) {
                lastChecked = index
                break
            }
        }
        notifyDataSetChanged()
    }
}
