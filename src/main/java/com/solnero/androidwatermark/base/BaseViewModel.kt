/*
 * Wraps viewModelScope launches; launchDialog also sets loadingLiveData to true around its block.
 */
package com.solnero.androidwatermark.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()


    fun launch(block: suspend CoroutineScope.() -> Unit) : Job {
        return viewModelScope.launch {
            block()
        }
    }

    fun launchDialog(block: suspend CoroutineScope.() -> Unit) : Job {
        return viewModelScope.launch{
            loadingLiveData.value = true
            try {
                block()
            } finally {
                loadingLiveData.value = false
            }
        }
    }

}
