/*
 * Each row is a padded TextView built in code; clicks go to the listener set with setListener.
 */
package com.solnero.androidwatermark.adpter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/* Background choices of the cutout screen: one cell per item, then a cell that opens the album. */
class BackgroundAdapter(private val items: List<Item>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * backgroundId is carried with the item; binding uses only name.
     */
    class Item(val backgroundId: Int, val name: String)

    interface ItemListener {
        fun onClickPhoto()
        fun onItemClick(position: Int)
    }

    private var listener: ItemListener? = null

    fun setListener(listener: ItemListener) { this.listener = listener }

    /**
     * The extra row is the trailing "+" cell, so an empty list still shows that one cell.
     */
    override fun getItemCount() = items.size + 1

    /**
     * One view type for every row; the padding values are in pixels.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context).apply { setPadding(16, 16, 16, 16) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tv = holder.itemView as TextView
        // The last position, just past the items, is the "+" cell.
        if (position == items.size) {
            tv.text = "+"
            // Before setListener is called, taps do nothing.
            tv.setOnClickListener { listener?.onClickPhoto() }
        } else {
            tv.text = items[position].name
            // The position is read when the tap happens, so it stays correct after the rows have
            // moved since binding.
            tv.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
        }
    }
}
