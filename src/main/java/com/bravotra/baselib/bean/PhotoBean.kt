package com.bravotra.baselib.bean

import android.net.Uri

/** A photo of the simple picker grid. */
class PhotoBean(val uri: Uri)
