/*
 * Data binding adapters for click listeners: onNotQuickClick passes the listener to
 * DoubleClickHelper, while onQuickClick sets it on the view directly.
 */
package com.task.easyphoto.view

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("onNotQuickClick")
fun onNotQuickClick(view: View, listener: View.OnClickListener? = null) {
    DoubleClickHelper.click(view, listener)
}

fun View.onNotQuickClick(block: (View) -> Unit) = onNotQuickClick(this, View.OnClickListener(block))

@BindingAdapter("onQuickClick")
fun onQuickClick(view: View, listener: View.OnClickListener? = null) {
    view.setOnClickListener(listener)
}
