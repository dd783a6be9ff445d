/*
 * Logs, at debug level, the milliseconds that chain.proceed took for each request, then returns
 * the response unchanged.
 */
package com.bravotra.networklib.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ResponseTimeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        long requestStartTime = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        // If proceed throws, the exception propagates before this point, so failed requests
        // produce no timing line.
        long requestTime = (System.currentTimeMillis()-requestStartTime);
        Log.d("ResponseInterceptor", "requestTime="+requestTime);
        return response;
    }
}
