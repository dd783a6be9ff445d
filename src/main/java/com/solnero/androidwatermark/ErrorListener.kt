/*
 * Closes the shared progress dialog when the editing SDK reports an error, ignoring the error
 * code.
 */
package com.solnero.androidwatermark

import com.solnero.androidwatermark.util.DialogHelper
import com.lansosdk.box.OnLanSongSDKErrorListener

internal class ErrorListener(private val dialog: DialogHelper) : OnLanSongSDKErrorListener {

    override fun onLanSongSDKError(what: Int) {
        dialog.dismiss()
    }

}
