/*
 * Keeps one OkHttpClient and a map of running helpers by key: helpers register on start and
 * unregister on finish, and isCanDownload gates new downloads.
 */
package com.dalrivio.common.download

import android.content.Context
import com.dalrivio.common.R
import com.dalrivio.common.utils.NetWorkUtils
import com.dalrivio.common.utils.ToastUtils
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap

/** Runs the downloads by key: refuses a second one for a key, too many failures, or no network. */
object DownloadManager {
    /** An item that failed this many times is not tried again. */
    const val MAX_FAIL_NUM = 3

    internal val client by lazy { OkHttpClient() }
    private val mTasks = ConcurrentHashMap<String, DownLoadHelper>()

    fun isCanDownload(context: Context?, info: BaseDownload, key: String): Boolean {
        // Already running, by key or by state, is refused silently; only the later refusals show a
        // toast.
        if (mTasks.containsKey(key) || info.downStatue == DownloadStatue.DOWN_ING) return false
        if (info.failNum >= MAX_FAIL_NUM) {
            context?.let { ToastUtils.show(it, it.getString(R.string.common_download_fail_max)) }
            return false
        }
        if (context != null && !info.url.startsWith("asset://") && !NetWorkUtils.isConnected(context)) {
            ToastUtils.show(context, context.getString(R.string.common_check_network))
            return false
        }
        return true
    }

    fun addDownload(key: String, url: String, path: String?, listener: DownLoadHelper.DownloadListener): DownLoadHelper {
        return DownLoadHelper(key, url, path, listener)
    }

    internal fun register(helper: DownLoadHelper) {
        // put returns the previous helper for the key; it is cancelled unless it is this same
        // helper started again.
        mTasks.put(helper.key, helper)?.takeIf { it !== helper }?.cancel()
    }

    internal fun unregister(helper: DownLoadHelper) {
        // Removes only while the key still maps to this helper, so a finishing old helper leaves
        // its replacement in place.
        mTasks.remove(helper.key, helper)
    }

    fun closeAll() {
        val all = mTasks.values.toList()
        mTasks.clear()
        all.forEach { it.cancel() }
    }
}
