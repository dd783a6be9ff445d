package com.bravotra.googlelib.entity.request;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/* LiveData of a single event (the registered or updated user): a value set is delivered once, to the observers present when it is set; later observers do not receive it. getValue still reads the last value. */
public class SingleLiveData<T> extends MutableLiveData<T> {
    private int version;
    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, once(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = once(observer);
        wrappers.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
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
