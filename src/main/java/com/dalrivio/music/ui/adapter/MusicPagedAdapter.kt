/*
 * Shows a paged list of music tracks, binding each MusicInfo's cover, name, duration, download
 * state and collect flag into a row. The row at lastChecked also gets a play/pause button and a
 * seek bar, but only once that track's download has succeeded. Callers push playback progress
 * through freshPlay, which stores a 0–1 fraction and redraws only the selected row. Dragging the
 * seek bar pauses playback and seeks to where it is dropped. Taps go to the OnMusicListener given
 * to setListener, and each tap is also reported to the analytics tracker.
 */
package com.dalrivio.music.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImageCenterCrop
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.music.R
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.manager.MusicPlayManager
import com.dalrivio.music.utils.MusicUtils
import com.dalrivio.music.widget.ExtSeekBar

/**
 * Rows are matched by networkData.id, so a reloaded page keeps the same rows for the same tracks
 * and only redraws rows whose MusicInfo is no longer equal.
 */
class MusicPagedAdapter : PagingDataAdapter<MusicInfo, MusicPagedAdapter.MusicHolder>(
        // 初始化 DiffUtil.ItemCallback
        object : DiffUtil.ItemCallback<MusicInfo>() {
            override fun areItemsTheSame(oldItem: MusicInfo, newItem: MusicInfo): Boolean {
                // 直接比较ID是否相等
                return oldItem.networkData.id == newItem.networkData.id
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: MusicInfo, newItem: MusicInfo): Boolean {
                // 此时只有当 ID 相同时才会调用 areContentsTheSame，所以直接比较内容即可
                return oldItem == newItem
            }
        }
) {

    // Adapter position of the selected row, or -1 for none. Setting a new value redraws every row,
    // so the old row drops its controls and the new row gains them; setting the same value does
    // nothing.
    var lastChecked = -1
        set(value) {
            if (field!= value){
                field = value
                notifyDataSetChanged()
            }
        }

    // Playback fraction for the selected row's seek bar, from 0 to 1; it is scaled by 100 when
    // bound, so 0.37 shows as 37.
    private var progress = 0f
    private var mListener: OnMusicListener? = null
    // A negative argument, the default, keeps the stored progress and only redraws, which
    // refreshes the play/pause icon after the player's state changes. Nothing is redrawn while no
    // row is selected.
    fun freshPlay(p: Float = -1F){
        if (p >= 0){
            progress = p
        }
        if (lastChecked >= 0){
            notifyItemChanged(lastChecked)
        }
    }

    // 获取特定位置的项目数据
    fun getItemData(position: Int): MusicInfo? {
        // Returns null for a paging placeholder that has not been loaded yet.
        return getItem(position)
    }

    fun setListener(listener: OnMusicListener) {
        this.mListener = listener
    }

    override fun onBindViewHolder(holder: MusicHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            val networkData = item.networkData

            // 核心显示
            holder.ivIcon.loadImageCenterCrop(networkData.cover, R.drawable.music_ic_placeholder, 20)
            holder.tvName.text = networkData.name

            holder.tvAuthor.text =  networkData.id
            holder.tvTime.text = MusicUtils.stringForTime(networkData.duration.toLong())
            // Only a successful download swaps the download icon for the use button; the other
            // listed states each show their own icon and hide the use button. Any other state
            // leaves both views as the previous bind left them.
            when (item.downStatue) {
                DownloadStatue.DOWN_NONE -> {
                    holder.ivDown.setImageResource(R.drawable.music_ic_download)
                    holder.ivDown.visibility = View.VISIBLE
                    holder.btnUse.visibility = View.GONE
                }
                DownloadStatue.DOWN_ING -> {
                    holder.ivDown.loadGif(R.drawable.music_ic_loading)
                    holder.ivDown.visibility = View.VISIBLE
                    holder.btnUse.visibility = View.GONE
                }
                DownloadStatue.DOWN_FAIL -> {
                    holder.ivDown.setImageResource(R.drawable.music_ic_fail)
                    holder.ivDown.visibility = View.VISIBLE
                    holder.btnUse.visibility = View.GONE
                }
                DownloadStatue.DOWN_SUCCESS -> {
                    holder.ivDown.visibility = View.GONE
                    holder.btnUse.visibility = View.VISIBLE
                }
                else -> {}
            }

            holder.ivCollage.setImageResource(if (item.collect) R.drawable.music_ic_collect else R.drawable.music_ic_collect_un)

            val seekProgress = holder.seekProgress
            // Only the selected row gets the play and progress controls. Other rows clear the seek
            // listener so that a reused holder cannot keep seeking for a row it no longer shows.
            if (lastChecked == position) {
                // The icon follows the global player state, so it changes only when the row is
                // rebound, for example through freshPlay.
                holder.ivPlay.setImageResource(if (MusicPlayManager.isPlaying()) R.drawable.music_ic_pause else R.drawable.music_ic_play)
                val is_show = item.downStatue == DownloadStatue.DOWN_SUCCESS
                holder.ivPlay.visibility = if (is_show) View.VISIBLE else View.GONE
                holder.llProgress.visibility = if (is_show) View.VISIBLE else View.GONE
                if (is_show) {
                    seekProgress.progress = (progress * 100).toInt()
                    seekProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            // 拖拽时暂停播放
                            MusicPlayManager.pause()
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            // 拖拽完成
                            if (seekBar != null) {
                                // Turns the bar's integer position into a fraction, so 50 with a
                                // max of 100 gives 0.5. This assigns the adapter's progress field,
                                // not the callback parameter, and the same value is passed to
                                // seekTo.
                                progress = seekBar.progress * 1f / seekBar.max
                                MusicPlayManager.seekTo(progress)
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
                        }
                    })
                }
            } else {
                seekProgress.setOnSeekBarChangeListener(null)
                holder.ivPlay.visibility = View.GONE
                holder.llProgress.visibility = View.GONE
            }

            // Holders are reused, so a holder last used for a placeholder must be made visible
            // again.
            holder.itemView.visibility = View.VISIBLE
            // 事件
            holder.ivPlay.setOnClickListener { v: View? ->
                this.mListener?.onPlayMusic(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            holder.ivCollage.setOnClickListener{ v: View? ->
                this.mListener?.onCollage(position, item)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            holder.ivDown.setOnClickListener { v: View? ->
                this.mListener?.onDownload(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            holder.btnUse.setOnClickListener { v: View? ->
                this.mListener?.onUseMusic(item)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Reports only the position; this adapter does not change lastChecked on a tap.
            holder.itemView.setOnClickListener { v: View? ->
                this.mListener?.onClickItem(position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        } else {
            // Placeholders keep their space in the list but show nothing until their data is
            // loaded.
            holder.itemView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicHolder {
        // Passing false for attachToRoot leaves it to RecyclerView to add the view, while the
        // parent still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.music_item_music, parent, false)
        return MusicHolder(view)
    }

    // Looks up every child view once per holder, so binding does not search the view tree again.
    inner class MusicHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val ivDown: ImageView = view.findViewById(R.id.ivDown)
        val ivCollage: ImageView = view.findViewById(R.id.ivCollage)
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val llProgress: LinearLayout = view.findViewById(R.id.llProgress)
        val seekProgress: ExtSeekBar = view.findViewById(R.id.progress)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAuthor: TextView = view.findViewById(R.id.tvAuthor)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val btnUse: TextView = view.findViewById(R.id.btnUse)
    }

    interface OnMusicListener {
        fun onPlayMusic(info: MusicInfo)
        fun onCollage(position: Int, info: MusicInfo)
        fun onDownload(info: MusicInfo)
        fun onUseMusic(info: MusicInfo)
        fun onClickItem(position: Int)
    }
}
