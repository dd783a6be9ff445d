/*
 * Fades a view out over 300 ms, then hides it and restores alpha 1, so a later VISIBLE shows it
 * opaque.
 */
package com.dalrivio.publik.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {
    /** fades the view out, then hides it */
    public static void fadeOut(Context context, View view) {
        view.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            view.setVisibility(View.INVISIBLE);
            view.setAlpha(1f);
        }).start();
    }
}
