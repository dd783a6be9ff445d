/*
 * Binds saved LinesBean rows with their title, content and minute-precision time. Taps on start,
 * more and the content area go to one ButtonClickListener, which receives the row's position.
 */
package com.zaltevio.inscriptionuimodule.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.bindingadapter.click.setOnNotQuickClick
import com.zaltevio.inscriptionuimodule.model.LinesBean
import java.text.SimpleDateFormat
import java.util.ArrayList

class InscriptionListAdapter(
    layoutResId: Int,
    data: ArrayList<LinesBean>
) : BaseQuickAdapter<LinesBean, BaseViewHolder>(
    layoutResId,
    data
) {
    /**
     * Must be set through setButtonClickListener before any row is tapped, or the lateinit access
     * throws.
     */
    private lateinit var buttonClickListener: ButtonClickListener

    interface ButtonClickListener {
        fun onStartClick(position: Int)
        fun onContentClick(position: Int)
        fun onMoreClick(position: Int)
    }

    fun setButtonClickListener(buttonClickListener: ButtonClickListener) {
        this.buttonClickListener = buttonClickListener
    }

    override fun convert(
        holder: BaseViewHolder,
        item: LinesBean
    ) {
        val tvStart = holder.getView<TextView>(R.id.tv_start)
        val ivMore = holder.getView<ImageView>(R.id.iv_more)
        val layoutContent = holder.getView<FrameLayout>(R.id.content)

        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)

        // HH gives a 24-hour clock; the format uses the default locale and time zone and is
        // rebuilt for every bound row.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        holder.setText(R.id.tv_time, simpleDateFormat.format(item.time))
        // adapterPosition is read when the tap happens, not at bind time, so it follows later
        // inserts and removals, and it can be NO_POSITION (-1) while the row is being removed.
        tvStart.setOnNotQuickClick { buttonClickListener.onStartClick(holder.adapterPosition) }
        ivMore.setOnNotQuickClick { buttonClickListener.onMoreClick(holder.adapterPosition) }
        layoutContent.setOnNotQuickClick { buttonClickListener.onContentClick(holder.adapterPosition) }
    }
}
