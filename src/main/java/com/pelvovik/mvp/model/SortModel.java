/*
 * Fetches categories and item lists from the catalogue server with GET requests. Each request is a
 * base URL plus type and language query parameters, and an optional category. getTemplateSort
 * turns each category into an ISortApi for the SortCallBack. getData hands the raw item array to
 * the caller's DataCallBack. Replies are parsed on OkHttp's thread and delivered on the main
 * thread, and no result is delivered after recycle.
 */
package com.pelvovik.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovik.model.ISortApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Categories ("typeData") and items ("appData") of one resource type of the catalogue server. */
public class SortModel {
    public interface SortCallBack {
        void onFailed(String msg);

        void onSort(ArrayList<ISortApi> sorts);
    }

    public interface DataCallBack {
        void onFailed(String msg);

        void onData(JsonArray items);
    }

    public interface SortAndDataCallBack<T> {
        void onSort(ArrayList<ISortApi> sorts);

        void onData(java.util.List<T> data, String msg);

        void onFailed(String msg);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Static main-thread Handler shared by all instances for delivering results.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String mTypeUrl, mDataUrl, mApi;
    private final SortCallBack mCallBack;
    /**
     * Checked on the main thread just before each delivery.
     */
    private boolean mRecycled;

    public SortModel(Context context, String typeUrl, String dataUrl, String api, SortCallBack callBack) {
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
        mApi = api;
        mCallBack = callBack;
    }

    public void getApiSort() {
        getTemplateSort(mApi);
    }

    /**
     * Each category element must be an object with string "id" and "name" values.
     */
    public void getTemplateSort(String type) {
        request(mTypeUrl, type, null, new DataCallBack() {
            public void onFailed(String msg) { mCallBack.onFailed(msg); }

            public void onData(JsonArray items) {
                ArrayList<ISortApi> list = new ArrayList<>();
                for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject();
                    list.add(new ISortApi(o.get("id").getAsString(), o.get("name").getAsString()));
                }
                mCallBack.onSort(list);
            }
        });
    }

    /**
     * Item lists always use the model's own api type; category narrows them.
     */
    public void getData(String category, DataCallBack callBack) {
        request(mDataUrl, mApi, category, callBack);
    }

    public void recycle() {
        mRecycled = true;
    }

    private void request(String url, String type, String category, DataCallBack callBack) {
        // A null or unparsable URL fails at once on the caller's thread, before any request is
        // sent.
        HttpUrl base = url == null ? null : HttpUrl.parse(url);
        if (base == null) {
            callBack.onFailed("bad url " + url);
            return;
        }
        // lang is the device language code, e.g. "en".
        HttpUrl.Builder b = base.newBuilder().addQueryParameter("type", type).addQueryParameter("lang", Locale.getDefault().getLanguage());
        // A null category leaves the parameter out, which is how getTemplateSort asks for
        // categories.
        if (category != null) b.addQueryParameter("category", category);
        CLIENT.newCall(new Request.Builder().url(b.build()).build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) { post(callBack, null, e.getMessage()); }

            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // Success needs code 0 and a "data" array. If "code" or "data" is missing, the
                    // exception is caught and reported as error text.
                    if (o.get("code").getAsInt() == 0 && o.get("data").isJsonArray()) post(callBack, o.getAsJsonArray("data"), null);
                    else post(callBack, null, o.has("msg") ? o.get("msg").getAsString() : "code " + o.get("code"));
                } catch (RuntimeException | IOException e) {
                    post(callBack, null, e.toString());
                }
            }
        });
    }

    /**
     * Hops to the main thread and drops the result if recycle ran before it arrived.
     */
    private void post(DataCallBack callBack, JsonArray data, String msg) {
        MAIN.post(() -> {
            if (mRecycled) return;
            if (data != null) callBack.onData(data);
            else callBack.onFailed(msg);
        });
    }
}
