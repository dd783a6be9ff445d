/*
 * Lists CategoryInfo entries as tiles, each showing a cover or a name, a selection frame and a
 * download-state overlay. The selected index lives in _lastChecked. The lastChecked setter redraws
 * only when the value changes, while setLastChecked matches an id and always redraws. In convert,
 * downStatue decides which of the loading, download and retry views are shown.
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
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.widget.FrameView

/**
 * 字体
 */
class TtfAdapter(list: MutableList<CategoryInfo>) :
    BaseQuickAdapter<CategoryInfo, BaseViewHolder>(R.layout.flow_item_ttf, list) {
    private val round = CommonUtils.dip2px(4f)
    /**
     * Target size passed to loadImage for the cover: 80 by 28 dp, converted to pixels.
     */
    private val width = CommonUtils.dip2px(80f)
    private val height = CommonUtils.dip2px(28f)

    private var _lastChecked = 0

    var lastChecked: Int
        get() = _lastChecked
        set(value) {
            if (_lastChecked != value) {
                _lastChecked = value
                notifyDataSetChanged()
            }
        }

    fun getCurrent() = if (lastChecked >= 0 && lastChecked < data.size) data[lastChecked] else null

    /**
     * Selects the first entry whose networkData.id equals s, or index 0 when s is null or matches
     * nothing.
     */
    fun setLastChecked(s: String?) {
        _lastChecked = 0
        if (s != null) {
            for ((index, info) in data.withIndex()) {
                if (info.networkData.id == s) {
                    _lastChecked = index
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        loadImage(ivIcon, item.networkData.cover, width, height, R.drawable.flow_ic_placeholder, round)
        // An entry with id "0" hides its image and shows its name instead. Every other entry shows
        // the image and hides the name.
        val isPlaceholder = item.networkData.id == "0"
        holder.setGone(R.id.ivIcon, isPlaceholder)
        holder.setGone(R.id.tvName, !isPlaceholder)
        val frame = holder.getView<FrameView>(R.id.frame)
        frame.isSelected = lastChecked == holder.layoutPosition
        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loadingView = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        // The retry image is loaded on every bind but is shown only in the DOWN_FAIL branch.
        loadImage(ivFailAgain, R.drawable.flow_ic_fail_again, round)
        // Each handled state sets all three overlay views, so recycled tiles do not keep a
        // previous state. Any other value leaves the views as they were.
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                loadingView.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }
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
            else -> {}
        }
    }
}
