package com.dalrivio.veflow.entry

import android.content.Context
import androidx.activity.result.contract.ActivityResultContract

/** What the host app provides: the paywall step before export (then FlowSdkInit.onContinueExport), its album and music pickers. */
interface FlowSdkCustomizeCallBack {
    fun onExport(context: Context)

    fun onActionAlbum(): ActivityResultContract<Void?, ArrayList<String>?>?

    fun onActionMusic(): ActivityResultContract<Void?, ArrayList<String>?>?
}
