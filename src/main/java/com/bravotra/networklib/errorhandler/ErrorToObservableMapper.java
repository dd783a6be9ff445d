/*
 * Wraps any Throwable in an error Observable that carries the ResponseThrowable built by
 * ExceptionHandle, so subscribers get a classified failure instead of the raw exception. Its
 * Function<Throwable, Observable<T>> signature fits RxJava's onErrorResumeNext.
 */
package com.bravotra.networklib.errorhandler;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 异常转换
 */
public class ErrorToObservableMapper<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable throwable) {
        return Observable.error(ExceptionHandle.fromThrowable(throwable));
    }
}
