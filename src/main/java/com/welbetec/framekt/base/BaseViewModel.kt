/*
 * An open ViewModel base class that screen view models can extend.
 */
package com.welbetec.framekt.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel :ViewModel(){
    init {
        MutableLiveData<Any?>()
    }

}
