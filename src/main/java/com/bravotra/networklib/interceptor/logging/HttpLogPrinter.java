/*
 * Turns requests and responses into single log messages and sends each one through print. print
 * uses the builder's printer when one is set and java.util.logging otherwise. JSON request bodies
 * are pretty-printed, while file and binary bodies are only named.
 */
package com.bravotra.networklib.interceptor.logging;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;

/* Formats request/response logs of LoggingInterceptor and hands them to the builder's printer (or java.util.logging). */
class HttpLogPrinter {

    /**
     * The tag depends on direction: true for requests, false for responses.
     */
    private static void print(LoggingInterceptor.Builder b, boolean request, String msg) {
        LogPrinter p = b.getPrinter();
        if (p != null) p.log(b.getLevel(), b.resolveTag(request), msg);
        else JulLogPrinter.log(b.getLevel(), b.resolveTag(request), msg);
    }

    static void printJsonRequest(LoggingInterceptor.Builder b, Request request) {
        String body = "";
        try {
            Buffer buf = new Buffer();
            request.body().writeTo(buf);
            // Writes the body into a separate buffer to read it as UTF-8 text. If writing fails,
            // the exception text is logged in place of the body.
            body = formatJson(buf.readUtf8());
        } catch (IOException e) {
            body = e.toString();
        }
        print(b, true, request.method() + " " + request.url() + "\n" + request.headers() + body);
    }

    static void printFileRequest(LoggingInterceptor.Builder b, Request request) {
        print(b, true, request.method() + " " + request.url() + "\n" + request.headers() + "(binary or empty body)");
    }

    /**
     * Returns the input unchanged when Gson cannot parse it, so non-JSON bodies still log as plain
     * text.
     */
    static String formatJson(String s) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(s));
        } catch (RuntimeException e) {
            return s;
        }
    }

    static void printJsonResponse(LoggingInterceptor.Builder b, long ms, boolean ok, int code, String headers, String body, List<String> segments) {
        // segments prints as a list. For example, path user/signout with code 200 in 35 ms starts
        // the message "[user, signout] 200 ok 35ms".
        print(b, false, segments + " " + code + (ok ? " ok " : " failed ") + ms + "ms\n" + headers + body);
    }

    static void printFileResponse(LoggingInterceptor.Builder b, long ms, boolean ok, int code, String headers, List<String> segments) {
        print(b, false, segments + " " + code + (ok ? " ok " : " failed ") + ms + "ms\n" + headers + "(binary body)");
    }
}
