/*
 * Shows a row of color swatches and lets the user pick one. A tap marks only that swatch as
 * selected and sends its color string to the SuspensionListener. The type passed in decides
 * whether the color goes out as a text color (1) or a background color (2). The adapter writes the
 * selection flags straight into the shared ColorBean list, so whoever owns that list sees the
 * latest choice.
 */
package com.zaltevio.inscriptionuimodule.suspension

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.model.ColorBean
import com.zaltevio.inscriptionuimodule.suspension.listener.SuspensionListener

class ColorAdapter(private val type:Int,private val colorList:ArrayList<ColorBean>) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {
    private var listener:SuspensionListener?=null
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // Color.parseColor throws IllegalArgumentException for any string it cannot parse, such as
        // one without "#".
        holder.colorView.setBackgroundColor(Color.parseColor(colorList[position].color))
        // Holders are reused, so the check mark is hidden first and shown again only for the
        // selected entry.
        holder.selectedView.visibility=View.GONE
        if(colorList[position].selected){
            holder.selectedView.visibility=View.VISIBLE
        }
        holder.colorView.setOnClickListener {
            // Any type other than 1 or 2 ignores taps, so those swatches only display.
            when(type){
                1->{
                    select(position)
                    listener?.onTextColorChanged(colorList[position].color)
                }
                2->{
                    select(position)
                    listener?.onBackgroundColorChanged(colorList[position].color)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_color_temprom, parent, false)
        return ColorViewHolder(view)
    }

    fun setListener(listener:SuspensionListener?){
        this.listener=listener
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val colorView: View =view.findViewById(R.id.view_suspension_color)
        val selectedView: View = view.findViewById(R.id.iv_suspension_selected)
    }

    /**
     * Clears every flag, sets exactly one, then rebinds all rows so the old check mark disappears.
     * Example: selecting 2 in a list of 5 leaves only index 2 true.
     */
    fun select(position: Int){
        for(c in 0 until colorList.size){
            colorList[c].selected=false
        }
        colorList[position].selected=true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = colorList.size
}
