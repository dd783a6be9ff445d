/*
 * Sorts a raw failure into a ResponseThrowable that pairs a numeric code with a user-facing
 * Chinese message, keeping the original exception as its cause. fromThrowable checks the types one
 * branch at a time, and the first match wins. Retrofit HTTP failures, parse failures, refused
 * connections, TLS handshake failures and connect timeouts each get a local code from 1000 to
 * 1004. ServerException passes its own code and message through. Anything else, including null,
 * becomes UNKNOWN (1005).
 */
package com.bravotra.networklib.errorhandler;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常处理类
 */
public class ExceptionHandle {

    /**
     * Builds a new ResponseThrowable on every call and never returns null. For example, a Gson
     * JsonParseException becomes code 1001 with message "解析错误", and a null argument matches no
     * instanceof test, so it lands in the UNKNOWN branch with a null cause.
     */
    public static ResponseThrowable fromThrowable(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpE = (HttpException) e;
            ex = new ResponseThrowable(httpE, HTTP_ERROR);// 不进行Code转换
            // The switch has only a default arm, so every status, whether 404 or 500, gets the
            // same message. The status code stays reachable only through the wrapped
            // HttpException.
            switch (httpE.code()){
                default:
                    ex.message = "网络错误";
            }
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // The server's own code is copied unchanged, so callers can see values outside the
            // local 1000–1005 range.
            ex = new ResponseThrowable(serverException, serverException.code);
            ex.message = serverException.message;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(e, NET_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(e, SSL_ERROR);
            ex.message = "证书验证失败";
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ResponseThrowable(e, CONNECT_TIMEOUT);
            ex.message = "连接超时";
        } else {
            ex = new ResponseThrowable(e, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * 约定异常
     */
    private static final int UNKNOWN = 1005;
    /**
     * These local codes name failure categories and are separate from HTTP status codes.
     */
    private static final int HTTP_ERROR = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NET_ERROR = 1002;

    private static final int SSL_ERROR = 1003;
    private static final int CONNECT_TIMEOUT = 1004;

    public static class ResponseThrowable extends Exception {
        /**
         * This public field is separate from Throwable.getMessage(). Because super(throwable) is
         * used, getMessage() returns the cause's toString(), so callers must read this field to
         * get the friendly text.
         */
        public String message;
        public int code;

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }

    /**
     * 服务器异常
     */
    public static class ServerException extends Exception {
        public int code;
        public String message;
    }
}
