/*
 * Launches the crop screen for a media object and reads back the chosen crop rectangle. getIntent
 * builds the result intent under the same extra key that parseResult reads.
 */
package com.dalrivio.veflow.ui.contracts

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import androidx.activity.result.contract.ActivityResultContract
import com.alvaza.models.MediaObject
import com.dalrivio.veflow.ui.activity.CropActivity

class CropContracts : ActivityResultContract<MediaObject, RectF?>() {

    override fun createIntent(context: Context, input: MediaObject): Intent {
        return CropActivity.newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): RectF? {
        // The result code is not checked, and a missing intent or extra gives null.
        return intent?.getParcelableExtra(CLIP_RECT_F)
    }

    companion object {
        private const val CLIP_RECT_F = "clipRectF"

        @JvmStatic
        fun getIntent(rectF: RectF): Intent {
            return Intent().apply {
                putExtra(CLIP_RECT_F, rectF)
            }
        }
    }
}
