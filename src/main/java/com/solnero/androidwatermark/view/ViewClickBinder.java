package com.solnero.androidwatermark.view;

import android.view.View;

/* Binding adapter the data-binding classes call to set a click listener. */
public class ViewClickBinder {
    public static void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
