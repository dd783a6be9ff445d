/*
 * Activity result contract that opens CropActivity for a path string and returns a draft id. The
 * launched screen sets that id through getIntent.
 */
package com.dalrivio.veflow.entry

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.ui.activity.CropActivity

class FlowPathContracts : ActivityResultContract<String, Long?>() {
    override fun createIntent(context: Context, input: String): Intent {
        return CropActivity.newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Long? {
        if (intent == null) return null
        // Gives -1 when the intent lacks the extra, so null comes back only when there is no
        // intent at all. resultCode is ignored.
        return intent.getLongExtra(DRAFT_ID, -1L)
    }

    companion object {
        private const val DRAFT_ID = "draft_id"

        fun getIntent(draftId: Long): Intent = Intent().also {
            it.putExtra(DRAFT_ID, draftId)
        }
    }
}
