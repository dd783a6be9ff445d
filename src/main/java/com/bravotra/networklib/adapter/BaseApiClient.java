/*
 * Holds the logging setting and builds a new OkHttp client with fixed timeouts and three
 * interceptors on each client() call.
 */
package com.bravotra.networklib.adapter;

import com.bravotra.networklib.interceptor.RequestRebuildInterceptor;
import com.bravotra.networklib.interceptor.ResponseTimeInterceptor;
import com.bravotra.networklib.interceptor.logging.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/* Shared OkHttp client of the library's API clients; init sets whether it logs. */
public class BaseApiClient {
    /**
     * Logging stays off until init is called.
     */
    private static LogConfig logConfig = () -> false;

    public static void init(LogConfig config) {
        logConfig = config;
    }

    public static OkHttpClient client() {
        // The rebuild interceptor keeps the config object itself, but the logging interceptor gets
        // its on/off value at this moment. init must therefore run before clients are built for
        // logging to take effect.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RequestRebuildInterceptor(logConfig))
                .addInterceptor(new ResponseTimeInterceptor())
                .addInterceptor(new LoggingInterceptor.Builder().setEnabled(logConfig.isEnabled() ? 1 : 0).build())
                .build();
    }
}
