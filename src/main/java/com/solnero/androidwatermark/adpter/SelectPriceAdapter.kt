/*
 * Shows price options built from SelectPriceBean items, marks one row as selected and reports taps
 * by position. The list starts empty and is filled by setNewData, which replaces its contents and
 * rebinds. selectedPosition starts at 0, so the first row is selected as soon as data arrives. A
 * tap stores the new selection, calls the listener and rebinds all rows, so only one row carries
 * the selected state.
 */
package com.solnero.androidwatermark.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R

class SelectPriceAdapter(
    private val context: Context
) :
    RecyclerView.Adapter<SelectPriceAdapter.MyViewHolder>() {

    private var clickListener: ((selectedPosition: Int) -> Unit)? = null
    /**
     * setNewData does not reset this index. If a shorter list is loaded and the index is past its
     * end, no row is shown as selected.
     */
    private var selectedPosition = 0
    private var priceList = mutableListOf<SelectPriceBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_price, parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.container.setOnClickListener {
            // Read from the holder when the tap happens. The listener is then called and every row
            // is rebound to move the highlight.
            selectedPosition = holder.bindingAdapterPosition
            if (clickListener != null) {
                clickListener!!.invoke(position)
            }
            notifyDataSetChanged()
        }

        holder.titleText.text = priceList[position].price

        // An empty tagText removes the gradient background, so no coloured background is drawn
        // without text. Any non-empty tag gets the gradient.
        if (priceList[position].tagText == "") {
            holder.subtitleText.background = null
        }else{
            holder.subtitleText.setBackgroundResource(R.drawable.bg_gradient_a35994_ce7ccf_13)
        }
        holder.subtitleText.text = priceList[position].tagText

        // percent30 alone decides whether the badge is shown.
        if (priceList[position].percent30) {
            holder.badgeIcon.visibility = View.VISIBLE
        }else{
            holder.badgeIcon.visibility = View.GONE
        }

        holder.priceText.text = priceList[position].monthlyPrice.toString()
        // An empty monthlyPrice hides both the price and the discount text. Any other value shows
        // both.
        if (priceList[position].monthlyPrice == ""){
            holder.priceText.visibility = View.GONE
            holder.discountText.visibility = View.GONE
        }else{
            holder.priceText.visibility = View.VISIBLE
            holder.discountText.visibility = View.VISIBLE
        }


        // The subtitle with its tag is visible only on the selected row. isSelected on the
        // container and the icon is set in both directions because recycled rows would otherwise
        // keep a stale state.
        if (selectedPosition == position){
            holder.container.isSelected = true
            holder.icon.isSelected = true
            holder.subtitleText.visibility = View.VISIBLE
        }else{
            holder.container.isSelected = false
            holder.icon.isSelected = false
            holder.subtitleText.visibility = View.GONE
        }
    }

    override fun getItemCount() = priceList.size

    fun setClickListener(clickListener: (selectedPosition: Int) -> Unit) {
        this.clickListener = clickListener
    }

    /**
     * 设置新的数据
     * @param data 新的数据的集合
     */
    fun setNewData(data: MutableList<SelectPriceBean>) {
        // Clears and refills the adapter's own list instead of keeping the caller's list. Later
        // changes to the caller's list appear only after another call.
        priceList.clear()
        priceList.addAll(data)
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.container)
        val icon: ImageView = itemView.findViewById(R.id.ivIcon)
        val titleText: TextView = itemView.findViewById(R.id.txtTitle)
        val subtitleText: TextView = itemView.findViewById(R.id.txtSubtitleText)
        val badgeIcon: ImageView = itemView.findViewById(R.id.ivBadge)
        val priceText: TextView = itemView.findViewById(R.id.txtPrice)
        val discountText :TextView = itemView.findViewById(R.id.txtPercent)
    }
}
