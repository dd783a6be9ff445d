/*
 * Runs inside OkHttp's interceptor chain: it copies each outgoing request through its builder and
 * forwards the copy, giving one place to add headers or parameters before sending.
 */
package com.bravotra.networklib.interceptor;

import com.bravotra.networklib.adapter.LogConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器
 */
public class RequestRebuildInterceptor implements Interceptor {

    public RequestRebuildInterceptor(LogConfig logConfig) {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // 请求环节
        Request newest = chain.request()
                // 在这里进行请求添加操作
                .newBuilder()
                .build();
        return chain.proceed(newest);
    }
}
