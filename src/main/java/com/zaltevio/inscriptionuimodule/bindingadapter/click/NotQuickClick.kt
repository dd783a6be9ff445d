package com.zaltevio.inscriptionuimodule.bindingadapter.click

import android.view.View
import com.zaltevio.inscriptionuimodule.bindingadapter.ClickDebouncer

/** Debounced click as an extension (same rule as the onNotQuickClick binding adapter). */
fun View.setOnNotQuickClick(block: (View) -> Unit) = ClickDebouncer.bindDebouncedClick(this) { block(it) }
