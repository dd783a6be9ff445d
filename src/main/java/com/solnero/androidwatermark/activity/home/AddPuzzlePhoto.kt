/*
 * Loads the image behind an ImageItem, turning a content URI into a file path first, and shrinks
 * it if it is large. On the main thread it then places the image into the selected puzzle piece
 * and the activity's bitmap list, or asks the user to pick a piece.
 */
package com.solnero.androidwatermark.activity.home

import android.graphics.BitmapFactory
import android.net.Uri
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.util.UriUtils2
import com.dalrivio.publik.model.ImageItem
import com.dalrivio.publik.utils.BitmapUtil
import com.dalrivio.publik.utils.RUtils
import com.xiaopo.flying.puzzle.SquarePuzzleView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OneKeyPuzzleActivity.addPuzzlePhoto(item: ImageItem?) {
    var path = item!!.image.dataPath
    if (RUtils.isUri(path)) {
        path = UriUtils2.getFilePathFromUri(OneKeyPuzzleActivity.getMcontxt(this@addPuzzlePhoto), Uri.parse(path))!!
    }
    // A file that cannot be decoded ends the call with no change and no message.
    var bitmap = BitmapFactory.decodeFile(path) ?: return
    // If either side is 1000 or more, the image is scaled so its longer side becomes 1000 and its
    // ratio is kept. For example, 3000x2000 gives preWH 1.5 and becomes 1000x666, and 2000x4000
    // gives 0.5 and becomes 500x1000.
    if (bitmap.width >= 1000 || bitmap.height >= 1000) {
        val preWH = bitmap.width.toFloat() / bitmap.height
        val width: Int
        val height: Int
        if (preWH < 1) {
            height = 1000
            width = (height * preWH).toInt()
        } else {
            width = 1000
            height = (width / preWH).toInt()
        }
        bitmap = BitmapUtil.zoomImg(bitmap, width, height)
    }
    // UI
    withContext(Dispatchers.Main) {
        val puzzle = findViewById<SquarePuzzleView>(R.id.puzzle_view)
        if (puzzle.hasPieceSelected()) {
            // Keeps the list entry at the selected index in step with the piece that
            // puzzle.replace changes.
            OneKeyPuzzleActivity.getBitmaps(this@addPuzzlePhoto)[OneKeyPuzzleActivity.getSelectedPieceIndex(this@addPuzzlePhoto)] = bitmap
            puzzle.replace(bitmap, "")
        } else
            this@addPuzzlePhoto.showToastText(this@addPuzzlePhoto.getString(R.string.select_replace_photo))
    }
}
