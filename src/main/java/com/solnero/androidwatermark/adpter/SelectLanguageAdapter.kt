/*
 * Lists language names as rows, draws a check mark on one chosen row and reports a tap as a
 * numeric language code. The chosen index is kept in selectPosition, which the caller seeds. A tap
 * updates it and rebinds every row, so the old check is cleared and the new one drawn. Only the
 * rows for two language names are ever visible.
 */
package com.solnero.androidwatermark.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R

class SelectLanguageAdapter(
    private val context: Context,
    private val languageData: List<String>,
    private var selectPosition: Int
) :
    RecyclerView.Adapter<SelectLanguageAdapter.MyViewHolder>() {

    /**
     * Stays null until setSelectListener is called. While it is null, tapping a row changes
     * neither the selection nor the check mark.
     */
    private var selectListener: ((languagePosition: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        //第一步
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_language, parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        //第二步
        if (languageData[position] == "English" || languageData[position] == "中文（简体）") {
            holder.container.visibility = View.VISIBLE
        }else{
            holder.container.visibility = View.GONE
        }

        holder.nameText.text = languageData[position]

        holder.container.setOnClickListener {
            if (selectListener != null) {
                // English reports 1 to the listener and simplified Chinese reports 11. The
                // selection then moves to the tapped row.
                if (languageData[position] == "English"){
                    selectListener!!.invoke(1)
                }
                if (languageData[position] == "中文（简体）"){
                    selectListener!!.invoke(11)
                }
                selectPosition = position
                notifyDataSetChanged()
            }

        }

        // Both branches are needed because rows are recycled. Without clearing the bitmap, a
        // reused view would keep an old check mark.
        if (selectPosition == position) {
            holder.checkIcon.setImageResource(R.mipmap.solnero_google_play_list_select)
        } else {
            holder.checkIcon.setImageBitmap(null)
        }

    }

    override fun getItemCount() = languageData.size

    fun setSelectListener(listener: (languagePosition: Int) -> Unit) {
        this.selectListener = listener
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout = itemView.findViewById(R.id.parentContainer)
        val nameText: TextView = itemView.findViewById(R.id.txtName)
        val checkIcon: ImageView = itemView.findViewById(R.id.ivSelect)
    }
}
