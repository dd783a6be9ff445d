/*
 * Binds each music row: cover, name, id, duration, a download-state icon or a use button, and a
 * collect icon. The row at lastChecked also shows a play/pause icon and a seek bar wired to
 * MusicPlayManager. Setting lastChecked redraws all rows; freshPlay redraws only the checked row.
 * The delete flag switches every row to a delete layout with the browsed count.
 */
package com.dalrivio.music.ui.adapter

import android.widget.ImageView
import android.widget.SeekBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.music.R
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.manager.MusicPlayManager
import com.dalrivio.music.utils.MusicUtils
import com.dalrivio.music.widget.ExtSeekBar

class MusicDataAdapter(list: List<MusicInfo>, val delete: Boolean = false) :
    BaseQuickAdapter<MusicInfo, BaseViewHolder>(
        R.layout.music_item_music,
        list as MutableList<MusicInfo>
    ) {

    /**
     * Playback fraction from 0 to 1, used only by the checked row; for example 0.37 shows as 37 on
     * the seek bar.
     */
    private var progress = 0F
    /**
     * -1 means no row is checked. A new value redraws the whole list, because the previously
     * checked row must also drop its controls.
     */
    var lastChecked: Int = -1
        set(position) {
            if (field == position) {
                return
            }
            field = position
            notifyDataSetChanged()
        }

    /**
     * The default -1 leaves progress unchanged and only refreshes the play/pause icon. For
     * example, freshPlay(0.5F) stores 0.5 and redraws the row at 50.
     */
    fun freshPlay(p: Float = -1F) {
        if (p >= 0F) {
            progress = p
        }
        if (lastChecked >= 0) {
            notifyItemChanged(lastChecked)
        }
    }

    override fun convert(holder: BaseViewHolder, item: MusicInfo) {
        // Compared with lastChecked to decide whether this row gets the play controls.
        val position = holder.layoutPosition
        val networkData = item.networkData
        loadImageCenterCrop(
            holder.getView(R.id.ivIcon), networkData.cover, R.drawable.music_ic_placeholder, 20
        )
        holder.setText(R.id.tvName, networkData.name)
        holder.setText(R.id.tvAuthor, networkData.id)
        holder.setText(R.id.tvTime, MusicUtils.stringForTime(networkData.duration.toLong()))
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                loadGif(ivDown, R.drawable.music_ic_loading)
                holder.setVisible(R.id.ivDown, true)
                holder.setVisible(R.id.btnUse, false)
            }
            DownloadStatue.DOWN_SUCCESS -> {
                holder.setVisible(R.id.ivDown, false)
                holder.setVisible(R.id.btnUse, true)
            }
            DownloadStatue.DOWN_FAIL -> {
                holder.getView<ImageView>(R.id.ivDown).setImageResource(R.drawable.music_ic_fail)
                holder.setVisible(R.id.ivDown, true)
                holder.setVisible(R.id.btnUse, false)
            }
            DownloadStatue.DOWN_NONE -> {
                holder.getView<ImageView>(R.id.ivDown)
                    .setImageResource(R.drawable.music_ic_download)
                holder.setVisible(R.id.ivDown, true)
                holder.setVisible(R.id.btnUse, false)
            }
            else -> {}
        }
        holder.getView<ImageView>(R.id.ivCollage).setImageResource(
            if (item.collect)
                R.drawable.music_ic_collect
            else
                R.drawable.music_ic_collect_un
        )
        val progressView = holder.getView<ExtSeekBar>(R.id.progress)
        if (lastChecked == position) {
            holder.getView<ImageView>(R.id.ivPlay).setImageResource(
                if (MusicPlayManager.isPlaying()) R.drawable.music_ic_pause
                else R.drawable.music_ic_play
            )
            // Play controls appear only once the track has downloaded.
            val isGone = item.downStatue != DownloadStatue.DOWN_SUCCESS
            holder.setGone(R.id.ivPlay, isGone)
            holder.setGone(R.id.llProgress, isGone)
            if (!isGone) {
                progressView.progress = (progress * 100).toInt()
                progressView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        // Playback pauses while the user drags.
                        MusicPlayManager.pause()
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        seekBar?.let {
                            // Sets the adapter field, not the callback parameter. For example, 40
                            // on a max of 100 stores 0.4 and seeks to it.
                            progress = it.progress * 1.0f / it.max
                            MusicPlayManager.seekTo(progress)
                        }
                    }
                })
            }
        } else {
            // Clears the listener so a recycled bar from the checked row cannot seek.
            progressView.setOnSeekBarChangeListener(null)
            holder.setGone(R.id.ivPlay, true)
            holder.setGone(R.id.llProgress, true)
        }
        // In delete mode the collect icon is GONE and the delete icon and count are shown.
        holder.setGone(R.id.ivCollage, delete)
        holder.setVisible(R.id.ivDelete, delete)
        holder.setVisible(R.id.tvNum, delete)
        holder.setText(R.id.tvNum, item.browsed.toString())
    }
}
