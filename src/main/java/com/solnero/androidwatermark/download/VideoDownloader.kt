/*
 * Turns shared text into a downloaded mp4 file through one RxJava chain. download() asks the API
 * to parse the text, and resolveVideo() turns a successful parse into a stream request for the
 * first result URL. writeStream() then copies that body into a timestamped file and posts progress
 * to the main thread. The file path or the error reaches the DownloadListener through
 * DownloadObserver, after the chain switches to the main thread. DownloadObserver also picks the
 * failure message. The observer that download() returns is the handle for disposing of the chain.
 */
package com.solnero.androidwatermark.download

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.solnero.androidwatermark.MyApplication
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.model.GoWatermarkVideo
import com.solnero.androidwatermark.network.WatermarkApi
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.util.NetworkUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.math.BigDecimal
import java.net.SocketTimeoutException
import okhttp3.ResponseBody

class VideoDownloader(activity: Activity)
    : BaseApiClient(activity, AppConfig2.getCertificateBaseUrl()) {

    /**
     * onSuccess and onFailure arrive on the main thread through the chain's final observeOn, and
     * onProgress arrives there through a Handler on the main looper. Progress values are whole
     * percents.
     */
    interface DownloadListener {
        fun onSuccess(videoPath: String)
        fun onProgress(progress: Int)
        fun onFailure(errorMsg: String?)
    }

    /**
     * Subscribed last in the chain, so its callbacks run on the main thread. shareText is kept
     * only for choosing the failure message.
     */
    class DownloadObserver(private val downloadListener: DownloadListener, private val shareText: String)
        : DisposableObserver<String>() {

        /**
         * writeStream never calls onComplete on its emitter, so the path reaches the listener only
         * through onNext.
         */
        override fun onComplete() {

        }

        override fun onNext(t: String) {
            downloadListener.onSuccess(t)
        }

        // 根据分享链接所属平台生成失败提示
        override fun onError(e: Throwable) {
            // The label comes from the first keyword found, ignoring case, so order decides when
            // the text holds several keywords. Text with no keyword falls back to the generic
            // extract-failure string.
            val title = when {
                shareText.contains("douyin", true) -> "抖音"
                shareText.contains("gifshow", true) -> "快手"
                shareText.contains("weibo", true) -> "微博"
                shareText.contains("weishi", true) -> "微视"
                shareText.contains("ippzone", true) -> "皮皮搞笑"
                shareText.contains("meipai", true) -> "美拍"
                shareText.contains("huoshan", true) -> "火山"
                shareText.contains("izuiyou", true) -> "最右"
                shareText.contains("pipix", true) -> "皮皮虾"
                else -> MyApplication.context.getString(R.string.extract_failure)
            }
            // Only a timeout, or an error message containing the given marker, gets the label plus
            // analysis_failed. For example, a SocketTimeoutException on text containing "weibo"
            // gives that label followed by the analysis_failed string. Every other error,
            // including a resolveVideo error whose errorMes lacks the marker, gives the generic
            // extract-failure text.
            var msg = if (e is SocketTimeoutException) {
                title + MyApplication.context.getString(R.string.analysis_failed)
            } else {
                if (e.message?.contains("接口调试") == true) {
                    title + MyApplication.context.getString(R.string.analysis_failed)
                } else MyApplication.context.getString(R.string.extract_failure)
            }
            downloadListener.onFailure(msg)
        }
    }

    /**
     * 解析成功时下载第一个结果地址，否则返回错误
     */
    private fun resolveVideo(video: GoWatermarkVideo): Observable<ResponseBody> {
        // A parse counts as a success only when status_code is 0 and errorMes is null. A null
        // result list downloads from an empty URL string.
        return if (video.status_code == 0 && video.errorMes == null) {
            createService(WatermarkApi::class.java).downloadStream(video.result?.get(0)?:"")
        } else {
            // The error message is errorMes, or "error" when that is null.
            // DownloadObserver.onError inspects this message for its marker.
            Observable.error(Throwable(video.errorMes?:"error"))
        }
    }

    private fun downloadVideo(filePath: String, disposable: DownloadObserver, downloadListener: DownloadListener, body: ResponseBody): Observable<String> {
        // create defers the write until subscription. The copy therefore runs on the io thread
        // that emits the body from the upstream flatMap.
        return  Observable.create { subscriber ->
            writeStream(body, filePath, disposable, downloadListener, subscriber)
        }
    }

    /**
     * 将响应体写入目录下的新mp4文件，并在主线程回调下载进度
     */
    private fun writeStream(body: ResponseBody, filePath: String, disposable: DownloadObserver, downloadListener: DownloadListener, subscriber: ObservableEmitter<String>) {
        // Both streams are declared outside try so that finally can close whichever one was
        // opened.
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            val buf = ByteArray(2048)
            var len: Int
            val total = body.contentLength()
            var sum = 0.0
            inputStream = body.byteStream()
            // filePath is treated as a directory and created with its parents when missing. Each
            // download gets a new name from the current milliseconds.
            val fileDir = File(filePath)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val path = filePath + File.separator + System.currentTimeMillis() + ".mp4"
            fileOutputStream = FileOutputStream(path)
            len = inputStream.read(buf)
            while (len != -1) {
                fileOutputStream.write(buf, 0, len)
                sum += len.toDouble()
                // The fraction is rounded to two decimals before scaling. For example, 2048 of
                // 10000 bytes gives 0.2048, which rounds to 0.20, becomes 20.0 and is reported as
                // 20.
                val progress = BigDecimal(sum / total).setScale(2,
                        BigDecimal.ROUND_HALF_UP).toDouble() * 100
                // A new Handler posts one progress message per 2048-byte chunk, so onProgress runs
                // on the main thread while the copy continues.
                Handler(Looper.getMainLooper()).post {
                    reportProgress(downloadListener, progress)
                }
                len = inputStream.read(buf)
            }
            fileOutputStream.flush()
            // The path is emitted only after the read loop hits end of stream.
            subscriber.onNext(path)
        } catch (e: Exception) {
            e.printStackTrace()
            // The error is forwarded only while the observer is not disposed, so a cancelled
            // download ends without a failure callback.
            if (!disposable.isDisposed) {
                subscriber.onError(e)
            }
        } finally {
            fileOutputStream?.close()
            inputStream?.close()
        }
    }

    private fun reportProgress(downloadListener: DownloadListener, progress: Double) {
        // toInt truncates the double percentage.
        downloadListener.onProgress(progress.toInt())
    }

    /**
     * The returned observer is what the caller disposes to stop parsing or downloading.
     */
    fun download(downloadListener: DownloadListener, shareText: String, filePath: String): DisposableObserver<String> {

        val disposable = DownloadObserver(downloadListener, shareText)
        // With no network, the listener gets the network-unavailable message directly and the
        // observer is disposed.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
            val errorMsg = MyApplication.context.getString(R.string.network_unavailable)
            downloadListener.onFailure(errorMsg)
        }
        // Parsing and the file write both run on the io scheduler. Results move to the main thread
        // only at the final observeOn.
        createService(WatermarkApi::class.java).parseShareLink(shareText).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { resolveVideo(it) }
            .flatMap { downloadVideo(filePath, disposable, downloadListener, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposable)
        return disposable
    }

}
