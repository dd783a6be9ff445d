package com.solnero.androidwatermark.util;

import android.view.View;
import android.view.ViewGroup;

public class MeasureSpecUtils {

    public static int toMeasureSpec(int layoutParamsValue) {
        // Only WRAP_CONTENT becomes UNSPECIFIED. Every other value, MATCH_PARENT included, becomes
        // EXACTLY with the size bits taken from the raw value.
        int mode = (layoutParamsValue == ViewGroup.LayoutParams.WRAP_CONTENT) ?
                View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        int size = View.MeasureSpec.getSize(layoutParamsValue);
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

}
