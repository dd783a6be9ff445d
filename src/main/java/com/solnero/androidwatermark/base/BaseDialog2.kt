package com.solnero.androidwatermark.base

import android.app.Dialog
import android.content.Context

/* Plain dialog with the given theme. */
open class BaseDialog2(context: Context, themeResId: Int) : Dialog(context, themeResId)
