/*
 * Wraps SortModel for the sticker catalogue. Category lists pass straight through to the caller's
 * callback. getStickerData turns each category's JSON items into StyleInfo objects and reports
 * them through that same callback, so failures from either request arrive at one onFailed.
 */
package com.pelvovik.model;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/** Sticker categories and items of the catalogue server (api "stickers"). */
public class SortModelEx {
    private final SortModel mModel;
    private final SortModel.SortAndDataCallBack<StyleInfo> mCallBack;

    public SortModelEx(Context context, String typeUrl, String dataUrl, String api, SortModel.SortAndDataCallBack<StyleInfo> callBack) {
        mCallBack = callBack;
        // Forwards failures and category lists from SortModel to the caller's callback unchanged.
        mModel = new SortModel(context, typeUrl, dataUrl, api, new SortModel.SortCallBack() {
            public void onFailed(String msg) { callBack.onFailed(msg); }

            public void onSort(ArrayList<ISortApi> sorts) { callBack.onSort(sorts); }
        });
    }

    public void getApiSort() { mModel.getApiSort(); }

    /** ver: minimum resource version of the caller; the catalogue serves one version. */
    public void getApiSort(int ver) { mModel.getApiSort(); }

    /**
     * Each item must be a JSON object with id, name and file; with Gson, a missing field makes
     * get() return null, so getAsString throws and the remaining items are not reported.
     */
    public void getStickerData(String category) {
        mModel.getData(category, new SortModel.DataCallBack() {
            public void onFailed(String msg) { mCallBack.onFailed(msg); }

            public void onData(JsonArray items) {
                ArrayList<StyleInfo> list = new ArrayList<>();
                for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject();
                    String id = o.get("id").getAsString();
                    // The unpack folder is sticker_ plus the id under the temp path, for example
                    // id 12 gives sticker_12. StyleInfo counts the sticker as downloaded when that
                    // folder already holds files.
                    list.add(new StyleInfo(id, o.get("name").getAsString(), o.get("file").getAsString(),
                            new File(PathUtils.getRdTempPath(), "sticker_" + id).getPath()));
                }
                // Only the item list is filled; the second argument is always null here.
                mCallBack.onData(list, null);
            }
        });
    }
}
