package com.solnero.androidwatermark.util;

import android.view.View;
import android.view.ViewGroup;

public class MeasureSpecUtils {

    public static int toMeasureSpec(int layoutParamsValue) {
        // WRAP_CONTENT and MATCH_PARENT become UNSPECIFIED. Every other value becomes
        // EXACTLY with the size bits taken from the raw value.
        int mode = (layoutParamsValue == ViewGroup.LayoutParams.WRAP_CONTENT
                || layoutParamsValue == ViewGroup.LayoutParams.MATCH_PARENT) ?
                View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        int size = View.MeasureSpec.getSize(layoutParamsValue);
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

}
