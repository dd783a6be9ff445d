package com.dalrivio.camera.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvaza.models.VisualFilterConfig

/** State the recorder reads: the live filter, null for none. */
class CameraViewModel : ViewModel() {
    val filterLiveData = MutableLiveData<VisualFilterConfig?>()

    fun setFilter(config: VisualFilterConfig?) {
        filterLiveData.value = config
    }
}
