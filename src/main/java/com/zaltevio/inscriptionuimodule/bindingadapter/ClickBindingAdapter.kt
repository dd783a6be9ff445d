/*
 * Exposes the onNotQuickClick layout attribute so data binding wraps a view's click listener in
 * ClickDebouncer.
 */
package com.zaltevio.inscriptionuimodule.bindingadapter

import android.view.View
import androidx.databinding.BindingAdapter

object ClickBindingAdapter {
    @JvmStatic
    @BindingAdapter("onNotQuickClick")
    fun setOnNotQuickClick(view: View, listener: View.OnClickListener?) {
        ClickDebouncer.bindDebouncedClick(view, listener)
    }
}
