/*
 * Base RxJava Observer that shows a loading dialog while a request runs and hides it on completion
 * or error. onSubscribe checks connectivity first. When offline, it shows a toast and disposes the
 * subscription without showing the dialog. The dialog is created lazily on first access and is
 * bound to the activity on top of ActivityStackManager's stack at that moment.
 */
package com.solnero.androidwatermark.base

import android.app.Dialog
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.solnero.androidwatermark.MyApplication
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.util.NetworkUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class BaseSubscriber<T : Any> : Observer<T> {

    val loadingDialog: Dialog by lazy {
        BaseDialog2(ActivityStackManager.getInstance().getCurrentActivity()!!, R.style.MyDialogStyle)
    }

    /**
     * Subclasses that override onComplete or onError must call super, or the dialog stays on
     * screen.
     */
    override fun onComplete() {
        loadingDialog.dismiss()
    }

    override fun onError(e: Throwable) {
        Log.e("BaseSubscriber", e.message ?: "")
        loadingDialog.dismiss()
    }

    override fun onNext(o: T) {
        val gson = Gson()
        gson.toJson(o)
    }

    override fun onSubscribe(d: Disposable) {
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(
                ActivityStackManager.getInstance().getCurrentActivity()!!,
                MyApplication.context.getString(R.string.network_not_valid), Toast.LENGTH_SHORT
            ).show()
            d.dispose()
        } else {
            loadingDialog.setContentView(R.layout.layout_loading)
            // Being non-cancelable, the dialog cannot be closed with back, so only onComplete or
            // onError dismiss it.
            loadingDialog.setCancelable(false)
            loadingDialog.show()
        }
    }
}
