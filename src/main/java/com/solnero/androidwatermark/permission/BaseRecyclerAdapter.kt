/*
 * Generic RecyclerView adapter over one row layout. setItems copies the list and refreshes all
 * rows, subclasses bind each row in onBindItem through the ViewHolder setters, and an optional
 * click listener gets the row's position.
 */
package com.solnero.androidwatermark.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/* List adapter over one row layout: subclasses bind each item through the holder's setters. */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val viewContext: Context get() = itemView.context
        /**
         * Each setter looks up its view by id on every call.
         */
        fun setImageViewResource(id: Int, res: Int) = itemView.findViewById<ImageView>(id).setImageResource(res)
        fun setTextViewText(id: Int, text: CharSequence?) { itemView.findViewById<TextView>(id).text = text }
    }

    private val items = ArrayList<T>()
    private var onItemClick: ((Int) -> Unit)? = null

    abstract fun getItemLayoutId(): Int
    abstract fun onBindItem(holder: ViewHolder?, position: Int)

    /**
     * The list is copied, so later changes to the caller's list show up only after another
     * setItems.
     */
    fun setItems(list: List<T>) { items.clear(); items.addAll(list); notifyDataSetChanged() }
    fun get(position: Int): T = items[position]
    fun setOnItemClickListener(listener: (Int) -> Unit) { onItemClick = listener }

    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context).inflate(getItemLayoutId(), parent, false))
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler is set again on each bind. It reads adapterPosition at click time,
        // which is RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.adapterPosition) }
        onBindItem(holder, position)
    }
}
