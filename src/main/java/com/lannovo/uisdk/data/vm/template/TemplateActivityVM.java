/*
 * Loads the list of template categories on a worker thread and publishes it as LiveData. It uses
 * the static request helper, which posts a form to the template server and returns the response's
 * data array. Any failure in the request or in parsing publishes null instead of a list.
 */
package com.lannovo.uisdk.data.vm.template;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lannovo.api.ChangeLanguageHelper;
import com.lannovo.api.SdkEntry;
import com.lannovo.bean.SortBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Template categories from the template server (null on failure). */
public class TemplateActivityVM extends AndroidViewModel {
    /**
     * One client is shared by every instance and by the static request method.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final MutableLiveData<List<SortBean>> mSortData = new MutableLiveData<>();

    public TemplateActivityVM(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<SortBean>> getSortData() {
        return mSortData;
    }

    public void loadSort() {
        new Thread(() -> {
            try {
                JSONArray data = request(getApplication(), "api/v1/type/list", null);
                List<SortBean> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    list.add(new SortBean(o.optString("id"), o.optString("name")));
                }
                // postValue is used because this runs off the main thread; a missing id or name on
                // an item becomes an empty string.
                mSortData.postValue(list);
            } catch (Exception e) {
                mSortData.postValue(null);
            }
        }).start();
    }

    /** POSTs a template ("templateapi") request and returns its "data" array; category null = none. */
    public static JSONArray request(Application app, String path, String category) throws Exception {
        // Every request carries the app key, the fixed type and OS, and cn or en depending on the
        // app's language.
        FormBody.Builder form = new FormBody.Builder().add("appkey", SdkEntry.getAppKey()).add("type", "templateapi").add("os", "android")
                .add("lang", ChangeLanguageHelper.INSTANCE.isZh(app) ? "cn" : "en");
        if (category != null) form.add("category", category);
        // The path is appended directly to baseUrl, so the joining slash must come from one of
        // them.
        Request req = new Request.Builder().url(SdkEntry.baseUrl + path).post(form.build()).build();
        try (Response res = CLIENT.newCall(req).execute()) {
            JSONObject o = new JSONObject(res.body().string());
            // A missing code counts as -1, so only an explicit 0 succeeds; otherwise the server's
            // msg becomes the exception message.
            if (o.optInt("code", -1) != 0) throw new IllegalStateException(o.optString("msg"));
            return o.getJSONArray("data");
        }
    }
}
