package com.bravotra.baselib.dialog

import android.app.Activity
import android.app.Dialog

/** Plain dialog with the given theme; callers set the content view. */
open class BaseDialog(activity: Activity, themeResId: Int) : Dialog(activity, themeResId)
