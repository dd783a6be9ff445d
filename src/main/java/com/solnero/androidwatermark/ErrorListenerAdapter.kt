/*
 * Dismisses the given dialog helper when the LanSong SDK reports an error, ignoring the error
 * code.
 */
package com.solnero.androidwatermark

import com.solnero.androidwatermark.util.DialogHelper
import com.lansosdk.box.OnLanSongSDKErrorListener

internal class ErrorListenerAdapter(private val dialog: DialogHelper) : OnLanSongSDKErrorListener {
    override fun onLanSongSDKError(errorResult: Int) {
        dialog.dismiss()
    }
}
