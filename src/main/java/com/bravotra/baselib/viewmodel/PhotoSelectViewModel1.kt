/*
 * Holds a list of PhotoBean items, writable only inside the class, and a loading-state LiveData.
 */
package com.bravotra.baselib.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bravotra.baselib.bean.PhotoBean

class PhotoSelectViewModel1 : BaseViewModel() {
    var items = ArrayList<PhotoBean>()
        private set
    val loadingState = MutableLiveData<Boolean>()


}
