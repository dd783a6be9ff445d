package com.bravotra.googlelib.entity.request;

import androidx.lifecycle.MutableLiveData;

/* LiveData of one shared value (the registered user). */
public class SingleLiveData<T> extends MutableLiveData<T> {
}
