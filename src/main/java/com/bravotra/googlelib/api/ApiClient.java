/*
 * Builds Retrofit services for the account server on the shared OkHttp client and wraps each one
 * in a proxy. Every call goes through the proxy, which runs the real Retrofit method. The proxy
 * then subscribes the returned Observable on the IO scheduler and delivers its results on the
 * Android main thread.
 */
package com.bravotra.googlelib.api;

import com.bravotra.networklib.adapter.BaseApiClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/* Retrofit services of the account server; calls run on the IO pool and answer on the main thread. */
public class ApiClient {
    /** Account server: the one local-server setting localserver.url. */
    public static final String BASE_URL = System.getProperty("localserver.url", "http://127.0.0.1:18080/");

    @SuppressWarnings("unchecked")
    public static <T> T create2(Class<T> service) {
        T s = new Retrofit.Builder().baseUrl(BASE_URL).client(BaseApiClient.client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(service);
        // The handler casts each result to Observable, so every method of the service interface
        // must return one.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, (p, m, a) -> {
            try {
                return ((Observable<?>) m.invoke(s, a)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            } catch (InvocationTargetException e) {
                // Rethrows the exception that the Retrofit method itself threw rather than the
                // reflection wrapper around it.
                throw e.getCause();
            }
        });
    }
}
