package com.dalrivio.publik.listener;

import android.view.ViewTreeObserver;

/** layout listener of an input panel; resetUI puts the panel back */
public interface OnGlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {
    void resetUI();
}
