/*
 * Writes the SDK's export percentage into the progress dialog's message, e.g. 42 becomes "42%";
 * the time value is ignored.
 */
package com.solnero.androidwatermark

import com.solnero.androidwatermark.util.DialogHelper
import com.lansosdk.box.OnLanSongSDKProgressListener

internal class ProgressListener(private val dialog: DialogHelper) : OnLanSongSDKProgressListener {

    override fun onLanSongSDKProgress(currentTimeUs: Long, percent: Int) {
        dialog.setMessage("$percent%")
    }

}
