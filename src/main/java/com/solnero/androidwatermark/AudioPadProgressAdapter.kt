/*
 * Turns audio-mixing progress callbacks into a whole-number percentage on the dialog: for example,
 * 1500000 µs elapsed of 3000000 gives 1500000*100/3000000, shown as "50%".
 */
package com.solnero.androidwatermark

import com.solnero.androidwatermark.util.DialogHelper
import com.lansosdk.box.AudioPad
import com.lansosdk.box.onAudioPadProgressListener
import com.lansosdk.videoeditor.AudioPadExecute

internal class AudioPadProgressAdapter(private val dialog: DialogHelper, private val execute: AudioPadExecute) : onAudioPadProgressListener {
    override fun onProgress(audioPad: AudioPad, presentationTimeUs: Long) {
        dialog.setProgressText("${presentationTimeUs * 100 / execute.durationUs}%")
    }
}
