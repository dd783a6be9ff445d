package com.bravotra.networklib.errorhandler;

import io.reactivex.functions.Function;
import io.reactivex.m;

/**
 * 异常转换
 */
public class ErrorToObservableMapper<T> implements Function<Throwable, m<T>> {
    /**
     * Every error is re-emitted as a ResponseThrowable, so downstream onError handlers always
     * receive that type.
     */
    @Override
    public m<T> apply(Throwable throwable) {
        return m.error(ExceptionHandle.fromThrowable(throwable));
    }
}
