/*
 * Builds a popup that lists history entries in a vertical RecyclerView and adds a separate history
 * button, all reporting taps as one index through OnClickHistoryListener. The popup is only
 * configured here, so the caller must show it. Because it is focusable and outside-touchable, a
 * touch outside it or a back press closes it.
 */
package com.dalrivio.veflow.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.HistoryInfo
import com.dalrivio.veflow.ui.adapter.HistoryAdapter

@SuppressLint("InflateParams")
class HistoryPopup(
    activity: Activity,
    list: List<HistoryInfo>,
    listener: OnClickHistoryListener
) : PopupWindow() {
    init {
        val mView = LayoutInflater.from(activity).inflate(R.layout.flow_popup_history, null)
        val mRvUndo = mView.findViewById<RecyclerView>(R.id.rvUndo)
        // The list is handed to the adapter as it is, not copied.
        val adapter = HistoryAdapter(list as MutableList<HistoryInfo>)
        mRvUndo.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRvUndo.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            listener.onClickUndo(position + 1)
        }
        mView.findViewById<TextView>(R.id.btnHistory).setOnClickListener {
            listener.onClickUndo(0)
        }
        contentView = mView
        width = CoreUtils.dip2px( activity, 140f)
        height = CoreUtils.dip2px(activity, 200f)
        animationStyle = R.style.flow_popup_anim
        // A transparent background sits behind a fixed 140 by 200 dp size converted to pixels.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        isFocusable = true

    }

    interface OnClickHistoryListener {
        fun onClickUndo(index: Int)
    }
}
