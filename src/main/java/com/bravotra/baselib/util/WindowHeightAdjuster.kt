package com.bravotra.baselib.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/** Keeps the page's content as tall as the visible window, so the soft keyboard does not cover inputs. */
object WindowHeightAdjuster {
    fun attach(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val child: View = content.getChildAt(0) ?: return
        var last = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val visible = r.bottom - r.top
            if (visible > 0 && visible != last) {
                child.layoutParams.height = if (content.height - visible > content.height / 4) visible else FrameLayout.LayoutParams.MATCH_PARENT
                child.requestLayout()
                last = visible
            }
        }
    }
}
