package com.solnero.androidwatermark.dalrivio

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.lite.api.SdkEntry
import com.dalrivio.music.entry.MusicSdkInit
import com.dalrivio.veflow.entry.FlowSdkCustomizeCallBack
import com.dalrivio.veflow.entry.FlowSdkInit

/* The app's answer to the flowing-picture editor: its album picks a picture, its music library a track, and an export goes on. */
class FlowCallBack : FlowSdkCustomizeCallBack {
    override fun onExport(context: Context) = FlowSdkInit.onContinueExport(context)

    override fun onActionAlbum() = object : ActivityResultContract<Void?, ArrayList<String>?>() {
        // SdkEntry.openAlbum starts the album itself; the wrapper hands its intent to the launcher instead.
        override fun createIntent(context: Context, input: Void?): Intent {
            var album = Intent()
            SdkEntry.openAlbum(object : ContextWrapper(context) {
                override fun startActivity(intent: Intent) { album = intent }
            }, SdkEntry.TYPE_IMAGE, 1, 0)
            return album.apply { removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        }

        override fun parseResult(resultCode: Int, intent: Intent?) = intent?.getStringArrayListExtra("album_result")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActionMusic() = MusicSdkInit.getMusicContracts() as ActivityResultContract<Void?, ArrayList<String>?>?
}
