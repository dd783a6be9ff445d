package com.zaltevio.inscriptionuimodule.dialog

import android.app.Dialog
import android.content.Context

/** Plain dialog with the given theme; callers set the content view. */
class StyledDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
