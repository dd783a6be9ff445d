/*
 * Shows LanSong SDK progress as the dialog helper's message, written as the integer percent plus a
 * percent sign, ignoring the time value.
 */
package com.solnero.androidwatermark

import com.solnero.androidwatermark.util.DialogHelper
import com.lansosdk.box.OnLanSongSDKProgressListener

internal class ProgressListenerAdapter(private val dialog: DialogHelper) :
    OnLanSongSDKProgressListener {
    override fun onLanSongSDKProgress(timeMs: Long, percent: Int) {
        dialog.setMessage("$percent%")
    }
}
