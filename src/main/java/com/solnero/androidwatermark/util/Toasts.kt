package com.solnero.androidwatermark.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/* Short toasts from a string resource or a text. */
fun Context.showToast(@StringRes resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
fun toast(context: Context, @StringRes resId: Int) = context.showToast(resId)
fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
