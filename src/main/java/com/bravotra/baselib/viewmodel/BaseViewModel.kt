/*
 * Gives subclasses three ways to run a coroutine on viewModelScope, so the work is cancelled when
 * the ViewModel is cleared. launchDialog also sets the loading LiveData around the block.
 */
package com.bravotra.baselib.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel: ViewModel() {
     val loading = MutableLiveData<Boolean>()
     fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            block()
        }
    }
     fun launchDialog(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            // viewModelScope runs on the main dispatcher here, so setting value directly is
            // allowed. The finally block resets loading even if the block throws or is cancelled.
            loading.value = true
            try {
                block()
            } finally {
                loading.value = false
            }
        }
    }
     fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
        // The block runs on IO, so it must switch to Main before setting LiveData values directly.
        return viewModelScope.launch(Dispatchers.IO) {
            block()
        }
    }
}
