/*
 * Below API 23 (M), this WebView is built on a context created from an empty Configuration; from M
 * on, it uses the given context unchanged.
 */
package com.bravotra.baselib.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class MyWebView : WebView {
    constructor(context: Context, attrs: AttributeSet):super(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) context.createConfigurationContext(Configuration()) else context,attrs){
        wrapContext(context)
    }

    /**
     * Returns the given context on M and later, and a new configuration context below M.
     */
    private fun wrapContext(context: Context):Context{
        var context:Context = context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context = context.createConfigurationContext(Configuration())
        }
        return context
    }
}
