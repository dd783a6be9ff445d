/*
 * Same shape as ToolVH: binds a row's ivIcon and tvName views once at creation, so the inflated
 * layout must provide both ids.
 */
package com.solnero.androidwatermark.adpter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalrivio.engine.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
    val tvName: TextView = itemView.findViewById(R.id.tvName)
}
