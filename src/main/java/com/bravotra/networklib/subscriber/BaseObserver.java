/*
 * Adapts the RxJava Observer interface to two callbacks: each onNext value goes to handleSuccess
 * and any error goes to handleError. The subscribe and complete events do nothing, so the
 * Disposable is not kept.
 */
package com.bravotra.networklib.subscriber;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        handleSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onComplete() {

    }

    public abstract void handleSuccess(T data);

    public abstract void handleError(Throwable e);
}
