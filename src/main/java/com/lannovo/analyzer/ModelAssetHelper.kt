package com.lannovo.analyzer

import android.content.Context
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.utils.PathUtils
import java.io.File

/**
 * The matting model (a .bin and a .param file) kept in the model folder of the app's root:
 * checks it and downloads what is missing from [baseUrl].
 */
class ModelAssetHelper {
    interface Callback {
        fun begin()
        fun failed()
        fun complete(bin: String?, param: String?)
        fun progress(progress: Float)
    }

    companion object {
        const val BIN = "matting.bin"
        const val PARAM = "matting.param"

        /** Where the model files are served; the app's start sets it (lannovo SdkEntry.setBaseUrl). */
        @JvmStatic
        var baseUrl = ""

        private fun dir(context: Context? = null): File? =
            (PathUtils.getRootPath() ?: context?.getExternalFilesDir(null))?.let { File(it, "model") }

        /** Paths of the bin and param files when both are present, else null. */
        @JvmStatic
        fun modelFiles(): Pair<String, String>? {
            val d = dir() ?: return null
            val bin = File(d, BIN)
            val param = File(d, PARAM)
            return if (bin.length() > 0 && param.length() > 0) Pair(bin.path, param.path) else null
        }
    }

    /** Whether the model is present; with [again] the files are removed first so it is fetched anew. */
    fun checkModel(again: Boolean): Boolean {
        if (again) dir()?.listFiles()?.forEach { it.delete() }
        return modelFiles() != null
    }

    fun startDownload(context: Context?, callback: Callback) {
        val d = dir(context)
        if (d == null) {
            callback.failed()
            return
        }
        callback.begin()
        val names = listOf(BIN, PARAM).filter { File(d, it).length() == 0L }
        fun next(i: Int) {
            if (i == names.size) {
                callback.complete(File(d, BIN).path, File(d, PARAM).path)
                return
            }
            DownLoadHelper(names[i], baseUrl + names[i], File(d, names[i]).path, object : DownLoadHelper.DownloadListener {
                override fun downloadCompleted(key: String, filePath: String) = next(i + 1)
                override fun downloadFail(key: String, msg: String) = callback.failed()
                override fun downloadProgress(key: String, progress: Float) =
                    callback.progress((i + progress) / names.size)
            }).start()
        }
        next(0)
    }
}
