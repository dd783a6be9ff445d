/*
 * Fetches JSON from the catalogue server for one resource type: categories from the type url, and
 * a category's items from the data url. Each request carries the type, the language and, for
 * items, the category as query parameters. A response is parsed on OkHttp's thread into the
 * JsonObjects of "data" when "code" is 0, then handed to an answer or to onFailed on the main
 * thread. getEffectsData can answer from lists that preLoad fetched earlier.
 */
package com.dalrivio.publik.mvp.model;

import android.os.Handler;
import android.os.Looper;

import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.IStyle;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Categories (typeUrl) and items (dataUrl) of one resource type of the catalogue server; answers on the main thread. */
public class SortModel {
    public interface SortAndDataCallBack {
        void onSort(ArrayList<ISortApi> list);

        /** items (JsonObject each) of the category */
        void onData(List list, String sortId);

        /**
         * Not called by this class.
         */
        void onSuccess(List list);

        void onFailed();
    }

    /**
     * One client and one main-thread handler are shared by every instance.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final SortAndDataCallBack mCallBack;
    private final String mTypeUrl, mDataUrl, mType;

    public SortModel(SortAndDataCallBack callBack, String typeUrl, String dataUrl, String type) {
        mCallBack = callBack;
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
        mType = type;
    }

    public void getApiSort() {
        // Each category element needs string "id" and "name" keys.
        request(mTypeUrl, null, list -> {
            ArrayList<ISortApi> sorts = new ArrayList<>();
            for (JsonObject o : list) sorts.add(new ISortApi(o.get("id").getAsString(), o.get("name").getAsString()));
            mCallBack.onSort(sorts);
        });
    }

    public void getData(String sortId) {
        // Items go to the callback as raw JsonObjects, together with the sortId they were asked
        // for, since requests for different categories may finish in any order.
        request(mDataUrl, sortId, list -> mCallBack.onData(list, sortId));
    }

    /** background pictures of a category, as styles (name, cover, file url) */
    public void getBackgroundData(String sortId) {
        request(mDataUrl, sortId, list -> {
            List<IStyle> styles = new ArrayList<>();
            // Each item needs string "name", "cover" and "file" keys.
            for (JsonObject o : list) styles.add(new IStyle(o.get("name").getAsString(), o.get("cover").getAsString(), o.get("file").getAsString()));
            mCallBack.onData(styles, sortId);
        });
    }

    /** effects of a category as EffectFilterInfo, their type the category name */
    public void getEffectsData(String sortId, String name) {
        Answer answer = list -> {
            ArrayList<EffectFilterInfo> items = new ArrayList<>();
            // Each item also needs "updatetime" as a long; the name argument becomes the type of
            // every item.
            for (JsonObject o : list) items.add(new EffectFilterInfo(o.get("name").getAsString(), o.get("file").getAsString(), o.get("cover").getAsString(), o.get("updatetime").getAsLong(), name));
            mCallBack.onData(items, sortId);
        };
        // Uses a list that preLoad already stored for this sortId; it is still posted, so the
        // callback always runs later on the main thread.
        List<JsonObject> got = mPreloaded.get(sortId);
        if (got != null) MAIN.post(() -> answer.on(got));
        else request(mDataUrl, sortId, answer);
    }

    /** fetches a category's items ahead, kept for getEffectsData; group is the catalogue type */
    public void preLoad(String sortId, String group) {
        // The put runs on the main thread, since answers are posted there. A failed preload
        // reports onFailed through the same callback as any other request.
        request(mDataUrl, sortId, list -> mPreloaded.put(sortId, list));
    }

    /**
     * Keyed by sortId; a later preload of the same category replaces the list, and this class
     * removes no entries.
     */
    private final java.util.HashMap<String, List<JsonObject>> mPreloaded = new java.util.HashMap<>();

    private interface Answer { void on(List<JsonObject> list); }

    private void request(String url, String category, Answer answer) {
        HttpUrl base = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable url fails at once, without a network call.
        if (base == null) {
            MAIN.post(mCallBack::onFailed);
            return;
        }
        // With type "transition" and an English locale the query becomes ?type=transition&lang=en,
        // plus &category=... for item requests.
        HttpUrl.Builder b = base.newBuilder().addQueryParameter("type", mType).addQueryParameter("lang", Locale.getDefault().getLanguage());
        if (category != null) b.addQueryParameter("category", category);
        CLIENT.newCall(new Request.Builder().url(b.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { MAIN.post(mCallBack::onFailed); }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<JsonObject> list = null;
                try {
                    JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // Any code other than 0, or a "data" that is not an array, leaves list null,
                    // which is reported as onFailed.
                    if (o.get("code").getAsInt() == 0 && o.get("data").isJsonArray()) {
                        list = new ArrayList<>();
                        for (JsonElement e : o.getAsJsonArray("data")) list.add(e.getAsJsonObject());
                    }
                } catch (RuntimeException | IOException ignored) {
                }
                final List<JsonObject> got = list;
                // Parsing stays off the main thread; only the delivery is posted to it.
                MAIN.post(() -> { if (got != null) answer.on(got); else mCallBack.onFailed(); });
            }
        });
    }
}
