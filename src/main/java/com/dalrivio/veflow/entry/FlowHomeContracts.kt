package com.dalrivio.veflow.entry

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.ui.activity.HomeActivity

/** Opens the flowing-picture home (HomeActivity); the result code comes back. */
class FlowHomeContracts : ActivityResultContract<Void?, Int>() {
    override fun createIntent(context: Context, input: Void?): Intent = HomeActivity.newInstance(context)

    override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
}
