/*
 * Activity result contract that opens PictureFlowActivity for a draft id and returns the exported
 * media path. The launched screen builds its result with getIntent so that both sides use the same
 * extra key.
 */
package com.dalrivio.veflow.entry

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.ui.activity.PictureFlowActivity

class FlowIDContracts : ActivityResultContract<Long, String?>() {
    override fun createIntent(context: Context, draftId: Long): Intent {
        return PictureFlowActivity.newInstance(context, draftId)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // A missing intent or a missing extra both give null. resultCode is not checked.
        if (intent == null) return null
        return intent.getStringExtra(EXPORT_PATH)
    }

    companion object {
        private const val EXPORT_PATH = "media_path"

        fun getIntent(path: String?): Intent = Intent().also {
            it.putExtra(EXPORT_PATH, path)
        }
    }
}
