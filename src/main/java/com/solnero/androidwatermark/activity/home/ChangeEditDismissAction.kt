/*
 * Closes the puzzle edit window without adding a photo. It clears the adjusting flag, resets the
 * content bias to .1f and shows the album bottom bar again, the same steps the add action runs
 * first.
 */
package com.solnero.androidwatermark.activity.home

import android.view.View
import android.widget.LinearLayout
import com.solnero.androidwatermark.R

internal class ChangeEditDismissAction(
        private val activity: OneKeyPuzzleActivity
) : () -> Unit {
    override fun invoke() {
        OneKeyPuzzleActivity.setAdjusting(activity, false)
        OneKeyPuzzleActivity.getPuzzleEditWindow(activity).dismiss()
        OneKeyPuzzleActivity.applyContentBiasStatic(activity, .1f)
        activity.findViewById<LinearLayout>(R.id.ll_album_bottom).visibility = View.VISIBLE
    }
}
