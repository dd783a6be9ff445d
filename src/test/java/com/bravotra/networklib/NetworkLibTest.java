/*
 * Robolectric tests for the network library. The first runs a request through the rebuild and
 * logging interceptors, with a last interceptor that answers locally. The second maps a connection
 * error into the library's coded throwable and reads it in BaseObserver.handleError.
 */
package com.bravotra.networklib;

import static org.junit.Assert.assertEquals;

import com.bravotra.networklib.errorhandler.ErrorToObservableMapper;
import com.bravotra.networklib.errorhandler.ExceptionHandle;
import com.bravotra.networklib.interceptor.RequestRebuildInterceptor;
import com.bravotra.networklib.interceptor.logging.LoggingInterceptor;
import com.bravotra.networklib.subscriber.BaseObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class NetworkLibTest {

    @Test
    public void loggedJsonResponseStaysReadable() throws Exception {
        // Interceptors run in the order added. The request passes the rebuild and logging
        // interceptors before the last one returns a canned 200 JSON response without calling
        // proceed, so no socket is opened.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestRebuildInterceptor(() -> true))
                .addInterceptor(new LoggingInterceptor.Builder().build())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create("{\"code\":10000}", MediaType.get("application/json"))).build())
                .build();
        // The loopback host on port 1 is never contacted, because the last interceptor answers.
        Request request = new Request.Builder().url("http://127.0.0.1:1/user/utctime")
                .post(RequestBody.create("{\"a\":1}", MediaType.get("application/json"))).build();
        // try-with-resources closes the response and its body even if an assertion fails.
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            // Checks that after logging the caller can still read the whole JSON body.
            assertEquals("{\"code\":10000}", response.body().string());
        }
    }

    @Test
    public void errorsBecomeCodedResponseThrowables() {
        // A one-slot array, because the anonymous observer can only capture effectively final
        // locals.
        String[] seen = new String[1];
        // onErrorResumeNext replaces the error with the Observable that the mapper builds from it.
        // BaseObserver then routes the resulting error to handleError.
        Observable.<String>error(new ConnectException("refused"))
                .onErrorResumeNext(new ErrorToObservableMapper<>())
                .subscribe(new BaseObserver<String>() {
                    public void handleSuccess(String data) { seen[0] = data; }
                    public void handleError(Throwable e) {
                        ExceptionHandle.ResponseThrowable t = (ExceptionHandle.ResponseThrowable) e;
                        // Any throwable other than ResponseThrowable would throw
                        // ClassCastException here and fail the test.
                        seen[0] = t.code + " " + t.message;
                    }
                });
        // A ConnectException maps to code 1002 with the library's fixed message text.
        assertEquals("1002 连接失败", seen[0]);
    }
}
