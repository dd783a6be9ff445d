/*
 * Lists the fixed ToolkitCatalog entries as rows with an icon, a name, a description and a free
 * tag. When a row is tapped, it records in UserManager whether that entry is free and then passes
 * the entry to onClick.
 */
package com.solnero.androidwatermark.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.model.ToolkitBean
import com.solnero.androidwatermark.settings.UserManager

class FunctionAdapter(
    private val onClick: (ToolkitBean) -> Unit
) : RecyclerView.Adapter<FuncVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FuncVH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_function, parent, false)
        return FuncVH(v)
    }

    override fun onBindViewHolder(holder: FuncVH, position: Int) {
        // Rows come from ToolkitCatalog.toolkits rather than a constructor list, and getItemCount
        // reads the same source.
        val data = ToolkitCatalog.toolkits[position]
        holder.ivIcon.setImageResource(data.imageId)
        holder.tvName.setText(data.nameId)
        holder.descView.setText(data.descId)
        holder.itemView.setOnClickListener {
            // This runs before onClick, so the callback already sees the free state set.
            UserManager.setActive(data.isFree)
            onClick.invoke(data)
        }
        // The non-free branch clears the tag, so a recycled row does not keep a free badge.
        if (data.isFree){
            holder.freeTagView.setImageResource(R.mipmap.ic_free_tag)
        }else{
            holder.freeTagView.setImageBitmap(null)
        }
    }

    override fun getItemCount(): Int = ToolkitCatalog.toolkits.size
}
