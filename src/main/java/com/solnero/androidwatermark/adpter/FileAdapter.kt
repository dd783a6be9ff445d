/*
 * Shows media files as cards, each with a cover image, a play badge for videos and the file name.
 * Taps on a card or on its name go to an optional listener. Each bind looks for a cached cover
 * named after a 16-character fileMd5 of the file and falls back to the file itself.
 */
package com.solnero.androidwatermark.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.data.MediaEntity
import com.solnero.androidwatermark.data.VideoEntity
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.util.DeviceUtil
import java.io.File

/**
 * The list is read as passed in, so changes to it appear only after the caller notifies the
 * adapter.
 */
class FileAdapter(private val mContext: Context, private val mediaCodecList: List<MediaEntity>) :
    RecyclerView.Adapter<FileAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mediaCodecList.size
    }
    /**
     * May stay null, in which case taps do nothing. The click lambdas read this field at tap time,
     * so setting it after binding still takes effect.
     */
    private var listener: OnItemClickListener2?=null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mediaCodecList[position]
        // The cover path is the cache dir plus the hash plus "_cover.jpg". When that file is
        // missing, Glide loads the original file path instead.
        val filePath = AppConfig2.getCacheDirPath() +
                DeviceUtil.fileMd5(File(item.filePath), 16) + "_cover.jpg"
        val cacheFile = File(filePath)
        val file = if (!cacheFile.exists()){
            item.filePath
        }else{
            filePath
        }

        Glide.with(mContext)
            .load(file)
            .into(holder.coverView)

        // Both branches set the visibility, so a recycled holder never keeps a play icon left over
        // from a video.
        if (item is VideoEntity) {
            holder.ivPlay.visibility = View.VISIBLE
        } else {
            holder.ivPlay.visibility = View.GONE
        }
        holder.nameView.text = item.fileName

        holder.cardView.setOnClickListener {
            // adapterPosition is read at tap time, so the reported position is current even if
            // items moved after binding.
            listener?.onClickItem(holder.adapterPosition)
        }
        holder.nameView.setOnClickListener {
            listener?.onItemNameClick(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.file_layout, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cv_item)
        val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
        val ivPlay: ImageView = itemView.findViewById(R.id.iv_play)
        val nameView: TextView = itemView.findViewById(R.id.tv_file_name)
    }
    fun setListener(listener: OnItemClickListener2?) {
        this.listener = listener
    }
    /**
     * Both methods receive the adapter position of the tapped card or file name.
     */
    interface OnItemClickListener2{
        fun onClickItem(position: Int);
        fun onItemNameClick(position: Int);
    }
}
