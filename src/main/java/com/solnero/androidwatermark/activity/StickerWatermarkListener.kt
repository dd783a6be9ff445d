/*
 * Dialog callback for editing an existing text sticker, created by onStickerClicked in
 * AddImageWatermarkActivity. On confirm it reapplies every dialog field to the sticker, stores the
 * data for the next edit and redraws it. Confirm and close both clear the selection lock that was
 * taken when the sticker was clicked.
 */
package com.solnero.androidwatermark.activity

import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.util.WatermarkDialogs.OnWatermarkDialogListener
import com.solnero.androidwatermark.util.WatermarkDialogs.WatermarkDialogData
import com.solnero.androidwatermark.view.sticker.Sticker
import com.solnero.androidwatermark.view.sticker.StickerView
import com.solnero.androidwatermark.view.sticker.TextSticker

class StickerWatermarkListener internal constructor(
    private val sticker: Sticker,
    private val activity: AddImageWatermarkActivity
) : OnWatermarkDialogListener {
    /**
     * The cast holds because onStickerClicked builds this listener only for TextSticker instances.
     * Null colours map to 0, as when a sticker is added, and alignment is left as it was.
     */
    override fun onConfirm(watermarkDialogData: WatermarkDialogData) {
        val textSticker = sticker as TextSticker
        textSticker.setBackgroundColor(if (watermarkDialogData.backgroundColor != null) watermarkDialogData.backgroundColor!!.toInt() else 0)
        textSticker.setText(watermarkDialogData.text)
        textSticker.setTextColor(watermarkDialogData.textColor)
        textSticker.setShadow(
            1f, 5f, 5f,
            if (watermarkDialogData.shadowColor != null) watermarkDialogData.shadowColor!!.toInt() else 0
        )
        textSticker.rebuild()
        textSticker.setWatermarkData(watermarkDialogData)
        activity.findViewById<StickerView>(R.id.stickerView).refreshSticker(sticker)
        activity.findViewById<StickerView>(R.id.stickerView).invalidate()
        activity.findViewById<StickerView>(R.id.stickerView).setSelectedLocked(false, null)
    }

    override fun close() {
        activity.findViewById<StickerView>(R.id.stickerView).setSelectedLocked(false, null)
    }
}
