package com.solnero.androidwatermark.util

import android.widget.Toast
import com.solnero.androidwatermark.MyApplication

/* Short toast on the app context. */
object ToastUtils2 {
    @JvmStatic
    fun showToast(text: String?) {
        Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT).show()
    }
}
