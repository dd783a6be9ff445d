package com.bravotra.baselib.fragment

import android.net.Uri
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.bravotra.baselib.model.ImageItem2

/** Photo picker fragment: the host gets the tapped photo (uriCallback) or the checked ones (photosCallback). */
abstract class BasePhotoFragment<VDB : ViewDataBinding, VM : ViewModel> : BaseMVVMFragment<VDB, VM>() {
    var uriCallback: ((Uri) -> Unit)? = null
    var photosCallback: ((LinkedHashMap<Int, ImageItem2>) -> Unit)? = null
}
