/*
 * Shows the tools of a single ToolType as rows with an icon and a name. Each tap is handed to that
 * ToolType's onClick with the host activity and the tapped item, so what a tap does is defined by
 * the enum constant, not by this adapter.
 */
package com.solnero.androidwatermark.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R

class ToolAdapter(
    private val context: FragmentActivity,
    private val toolType: ToolType
) : RecyclerView.Adapter<ToolVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolVH {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.home_tool_sub_item_layout,
                parent,
                false
            )
        return ToolVH(itemView)
    }

    /**
     * The row count and the row data both come from toolType.dataList, read on every call.
     */
    override fun getItemCount() = toolType.dataList.size

    override fun onBindViewHolder(holder: ToolVH, position: Int) {
        val data = toolType.dataList[position]
        holder.ivIcon.setImageResource(data.imageId)
        holder.tvName.setText(data.nameId)

        holder.itemView.setOnClickListener {
            toolType.onClick(context, data)
        }
    }
}
