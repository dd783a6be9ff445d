package com.bravotra.googlelib.entity.request;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/* LiveData of a single event (the registered or updated user): a value set is delivered once, to the observers present when it is set; later observers do not receive it. getValue still reads the last value. */
public class SingleLiveData<T> extends MutableLiveData<T> {
    private int version;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, once(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(once(observer));
    }

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    private Observer<T> once(Observer<? super T> observer) {
        int[] seen = {version};
        return value -> {
            if (seen[0] < version) {
                seen[0] = version;
                observer.onChanged(value);
            }
        };
    }
}
