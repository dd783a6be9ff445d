/*
 * Logs each request and response through HttpLogPrinter, using settings read from a Builder. It
 * chooses between two paths by content type. When the type contains json, xml, plain or html, the
 * body is printed. For the response on that path, the body is read into a string, pretty-printed,
 * and replaced with a fresh copy so that later consumers can still read it. Any other type, or a
 * missing body, takes the file path, which logs metadata only and leaves the stream untouched. An
 * enabled value of 0 skips all of this. Instances come only from Builder.build(), because the
 * constructor is private.
 */
package com.bravotra.networklib.interceptor.logging;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs requests and responses; text bodies (json, xml, plain, html) are printed in full.
 * Create instances with {@link Builder}.
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * This holds the Builder itself, not a copy, so setters called on that Builder after build()
     * still change how this interceptor behaves.
     */
    private final Builder builder;

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Only the exact value 0 disables logging; the default 1, or any other number, keeps it
        // on.
        if (builder.getEnabled() == 0) {
            return chain.proceed(request);
        }

        RequestBody requestBody = request.body();
        MediaType mediaType = null;
        if (requestBody != null) {
            mediaType = requestBody.contentType();
        }
        String mediaContentType = null;
        if (mediaType != null) {
            mediaContentType = mediaType.toString();
        }
        // Matching is by substring, so "application/json; charset=utf-8" takes the text path and
        // "multipart/form-data" takes the file path. A request with no body, such as a GET, has no
        // type and also takes the file path.
        if (mediaContentType != null && (mediaContentType.contains("json") || mediaContentType.contains("xml") ||
                mediaContentType.contains("plain") || mediaContentType.contains("html"))) {
            HttpLogPrinter.printJsonRequest(builder, request);
        } else {
            HttpLogPrinter.printFileRequest(builder, request);
        }

        // The clock starts after the request has been logged, so chainMs measures the downstream
        // chain rather than the time spent printing.
        long st = System.nanoTime();
        Response response = chain.proceed(request);
        List<String> segmentList = request.url().pathSegments();

        long chainMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - st);
        String header = response.headers().toString();
        int code = response.code();
        boolean isSuccessful = response.isSuccessful();
        ResponseBody responseBody = response.body();
        MediaType contentType = null;
        if (responseBody != null) {
            contentType = responseBody.contentType();
        }
        String responseContentType = null;
        if (contentType != null) {
            responseContentType = contentType.toString();
        }
        if (responseContentType != null && (responseContentType.contains("json") || responseContentType.contains("xml") ||
                responseContentType.contains("plain") || responseContentType.contains("html"))) {
            // string() reads the entire body into memory and consumes the source, which is why the
            // response is rebuilt below; large text responses are fully buffered here.
            String bodyString = responseBody.string();
            String prettyResponseBodyString = HttpLogPrinter.formatJson(bodyString);
            HttpLogPrinter.printJsonResponse(builder, chainMs, isSuccessful, code, header, prettyResponseBodyString, segmentList);

            // the body was consumed above, so hand a fresh copy downstream
            responseBody = ResponseBody.create(contentType, bodyString);

            // The rebuilt response keeps the original code and headers with only the body swapped,
            // so callers must use this returned object, not the original response.
            Response.Builder newBuilder = response.newBuilder();
            newBuilder.body(responseBody);
            return newBuilder.build();
        } else {
            // Binary or untyped bodies are never read here, so the original response is returned
            // with its stream still unconsumed.
            HttpLogPrinter.printFileResponse(builder, chainMs, isSuccessful, code, header, segmentList);
            return response;
        }
    }

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    /**
     * Defaults when nothing is set: level 4, logging enabled, and both tags falling back to
     * "LoggingI".
     */
    public static class Builder {

        private int level = 4;

        private String requestTag;

        private String responseTag;

        private Integer enabled = ENABLED;

        private LogPrinter printer;

        private static final String defaultTag = "LoggingI";

        private static final int ENABLED = 1;

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }


        /**
         * The priority used when printing logs.
         */
        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * The request tag when printing logs; defaults to "LoggingI".
         */
        public Builder setRequestTag(String tag) {
            requestTag = tag;
            return this;
        }

        /**
         * The response tag when printing logs; defaults to "LoggingI".
         */
        public Builder setResponseTag(String tag) {
            responseTag = tag;
            return this;
        }

        /**
         * Pass 0 to turn logging off; any other number leaves it on.
         */
        public Builder setEnabled(Integer enabled) {
            this.enabled = enabled;
            return this;
        }

        Integer getEnabled() {
            return enabled;
        }

        LogPrinter getPrinter() {
            return printer;
        }

        /**
         * A null or empty tag falls back to "LoggingI"; for example, setRequestTag("") still logs
         * requests under "LoggingI".
         */
        String resolveTag(boolean isRequest) {
            if (isRequest) {
                return TextUtils.isEmpty(requestTag) ? defaultTag : requestTag;
            } else {
                return TextUtils.isEmpty(responseTag) ? defaultTag : responseTag;
            }
        }

        int getLevel() {
            return level;
        }

    }
}
