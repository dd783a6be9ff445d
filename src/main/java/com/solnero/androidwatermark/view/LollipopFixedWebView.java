/*
 * A WebView whose constructors all pass the incoming context through wrapConfigContext before
 * reaching the WebView superclass.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(wrapConfigContext(context));
    }

    public static Context wrapConfigContext(Context context) {
        // Only on API 21 and 22 (LOLLIPOP up to but not including M) is the context replaced by
        // one made from an empty Configuration; every other version uses the context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Configuration config = new Configuration();
            return context.createConfigurationContext(config);
        } else {
            return context;
        }
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapConfigContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapConfigContext(context), attrs, defStyleAttr);
    }
}
