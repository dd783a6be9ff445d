/*
 * Copies finished files into the shared Movies or Pictures folder, chosen by extension, and opens
 * picked media by path. Saving runs on the RxJava io scheduler. DisposingObserver is a subscriber
 * base that disposes when the stream ends.
 */
package com.solnero.androidwatermark.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/* Saving results to the phone's album (the public Movies/Pictures folder) and opening picked media. */
object MediaUtils {
    private fun albumFile(path: String): File {
        // The check ignores case, so ".MOV" counts as video; everything else goes to Pictures.
        val video = path.endsWith(".mp4", true) || path.endsWith(".mov", true)
        val dir = Environment.getExternalStoragePublicDirectory(if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)
        // Only the file name is kept, so two sources with the same name map to one album file.
        return File(dir, File(path).name)
    }

    /**
     * Checks by name only, so a different file with the same name also counts as saved.
     */
    @JvmStatic fun isSavedToAlbum(path: String): Boolean = albumFile(path).exists()

    @JvmStatic
    fun saveMediaAsync(context: Context, path: String): Observable<Boolean> = Observable.fromCallable {
        val target = albumFile(path)
        target.parentFile?.mkdirs()
        // Overwrites an album file of the same name.
        File(path).copyTo(target, true)
        // Scanning makes the new file visible to gallery apps.
        MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), null, null)
        true
    }.subscribeOn(Schedulers.io())

    @JvmStatic
    fun getFileDescriptor2(context: Context, uri: Uri): ParcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")!!

    @JvmStatic
    fun toMediaUri(context: Context, path: String): Uri = UriUtils2.getUriFromPath(context, path)

    @JvmStatic
    fun copyToLocalFile(context: Context, path: String): String {
        // The copy is named "local_" plus the source name, so an earlier copy with that name is
        // overwritten.
        val out = File(context.cacheDir, "local_" + File(path).name)
        context.contentResolver.openInputStream(toMediaUri(context, path))!!.use { input -> out.outputStream().use { input.copyTo(it) } }
        return out.absolutePath
    }

    open class DisposingObserver<T> : Observer<T> {
        private var disposable: Disposable? = null
        override fun onSubscribe(d: Disposable) { disposable = d }
        override fun onNext(result: T & Any) {}
        override fun onError(e: Throwable) { disposable?.dispose() }
        override fun onComplete() { disposable?.dispose() }
    }
}
