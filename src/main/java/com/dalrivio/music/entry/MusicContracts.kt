/*
 * Activity result contract that launches MusicActivity with no input and turns its result into a
 * list of paths. getIntent builds the result Intent with one path under the "path" extra, and
 * parseResult reads that extra back.
 */
package com.dalrivio.music.entry

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.music.ui.activity.MusicActivity

class MusicContracts : ActivityResultContract<Void?, ArrayList<String>>(){
    override fun createIntent(context: Context, input: Void?): Intent {
        return MusicActivity.newInstance(context)
    }

    /**
     * Ignores resultCode. Returns an empty list when the intent or its path extra is missing,
     * otherwise a one-item list.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<String> {
        val list = arrayListOf<String>()
        intent?.getStringExtra(PATH)?.apply {
            list.add(this)
        }
        return list
    }
    companion object{
        private const val PATH  = "path"
        fun getIntent(path: String): Intent {
            val intent = Intent()
            intent.putExtra(PATH, path)
            return  intent
        }
    }
}
