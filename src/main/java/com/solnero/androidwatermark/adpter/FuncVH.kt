package com.solnero.androidwatermark.adpter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R

/**
 * Holds one toolkit row; the icon id comes from the com.dalrivio.engine R class, the other ids from
 * the app's.
 */
class FuncVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivIcon: ImageView = itemView.findViewById(com.dalrivio.engine.R.id.ivIcon)
    val tvName: TextView = itemView.findViewById(R.id.tvName)
    val descView: TextView = itemView.findViewById(R.id.tvDesc)
    val freeTagView: ImageView = itemView.findViewById(R.id.iv_free_tag)
}
