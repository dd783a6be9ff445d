/*
 * Runs as the puzzle edit window's add-photo callback. It closes the window and appends the
 * activity's temp bitmap as a new piece, rebuilds the layout for the new count and selects the new
 * piece, with the collage capped at 9 images.
 */
package com.solnero.androidwatermark.activity.home

import android.view.View
import android.widget.LinearLayout
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.util.PuzzleLayoutFactory
import com.xiaopo.flying.puzzle.SquarePuzzleView

internal class ChangeEditAddPhotoAction(
        private val activity: OneKeyPuzzleActivity
) : () -> Unit {
    override fun invoke() {
        OneKeyPuzzleActivity.setAdjusting(activity, false)
        // The cap is checked before anything is dismissed, so at 9 images the window stays open
        // and only a toast appears.
        if (OneKeyPuzzleActivity.getBitmaps(activity).size < 9) {
            OneKeyPuzzleActivity.getPuzzleEditWindow(activity).dismiss()
            OneKeyPuzzleActivity.applyContentBiasStatic(activity, .1f)
            // If the temp bitmap is already in the list, it is not added a second time and only
            // the bottom bar is shown again.
            if (OneKeyPuzzleActivity.getBitmaps(activity).contains(
                            OneKeyPuzzleActivity.getTempBitmap(activity))) {
                activity.findViewById<LinearLayout>(R.id.ll_album_bottom).visibility = View.VISIBLE
                return
            }
            OneKeyPuzzleActivity.getBitmaps(activity).add(
                    OneKeyPuzzleActivity.getTempBitmap(activity))
            // The layout is built from the new size. For example, 3 images become 4, and the piece
            // at index 3 is selected further down.
            OneKeyPuzzleActivity.setCurrentLayout(activity, PuzzleLayoutFactory.createPuzzleLayout(1,
                    OneKeyPuzzleActivity.getBitmaps(activity).size, 0))
            activity.findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(
                    OneKeyPuzzleActivity.getCurrentLayout(activity))
            // Bitmaps are pushed to the view only after the new layout is set, so they fill the
            // new set of pieces.
            OneKeyPuzzleActivity.refreshPuzzleBitmapsStatic(activity)

            activity.findViewById<SquarePuzzleView>(R.id.puzzle_view).setSelected(
                    OneKeyPuzzleActivity.getBitmaps(activity).size - 1)

            activity.findViewById<LinearLayout>(R.id.ll_album_bottom).visibility = View.VISIBLE
        } else {
            activity.showToastText(activity.getString(R.string.add_most_9))
        }
    }
}
