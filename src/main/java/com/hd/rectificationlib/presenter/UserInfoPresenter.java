/*
 * Runs the account server's profile requests and hands each answer back on the UI thread. Every
 * public method builds its parameters and goes through call, which signs them, posts them as a
 * form (or multipart when a file is given) on TaskExecutor, and parses the JSON body with Gson
 * into the requested class. Any exception becomes a null result, and the Done callback then runs
 * through runOnUiThread. The load methods report to the listener only on code 10000, while the
 * update and upload methods always call either success or onFailure. The constructor stores a
 * device id in AppConfig2 once if none is set.
 */
package com.hd.rectificationlib.presenter;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.hd.rectificationlib.config.AppConfig2;
import com.hd.rectificationlib.model.PersonalInfo;
import com.hd.rectificationlib.model.UserInfoApi;
import com.hd.rectificationlib.util.SignUtils;
import com.hd.rectificationlib.util.TaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/* Profile calls to the account server (signed form posts on TaskExecutor); answers arrive on the UI thread. */
public class UserInfoPresenter {
    /**
     * Success code of every answer; any other code, or a null answer after an error, counts as
     * failure.
     */
    private static final int OK = 10000;
    /**
     * Static, so one client and one Gson serve every presenter instance.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private final Activity activity;
    private final UserInfoListener listener;

    public interface UserInfoListener {
        void onUserInfo(UserInfoApi.UserInfo userInfo);

        void onBasicInfo(PersonalInfo.BasicInfo basicInfo);
    }

    public interface ResultCallback {
        void onSuccess2();

        void onFailure();
    }

    public interface UrlCallback {
        void onSuccess3(String url);

        void onFailure();
    }

    private interface Done<T> {
        void run(T result);
    }

    private static class Answer {
        int code;
        long utctime;
        String url;
    }

    public UserInfoPresenter(Activity activity, UserInfoListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Sets the device id only when none exists; String.valueOf turns a null ANDROID_ID into
        // the text "null".
        if (AppConfig2.getDeviceId() == null)
            AppConfig2.setDeviceId(String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)));
    }

    public void syncServerTime() {
        call("user/utctime", new HashMap<>(), null, Answer.class, r -> {
            // Offset in seconds, server time minus the device's epoch seconds; for example, server
            // 1000 while the device reads 990 stores 10.
            if (r != null && r.code == OK) AppConfig2.setTimeOffset(r.utctime - System.currentTimeMillis() / 1000);
        });
    }

    public void loadUserInfo() {
        call("user/userinfo", new HashMap<>(), null, UserInfoApi.class, r -> {
            // Nothing is reported on a null or non-OK answer, so the listener simply never hears
            // back.
            if (r != null && r.code == OK) listener.onUserInfo(r.userinfo);
        });
    }

    public void loadBasicInfo() {
        call("user/basicinfo", new HashMap<>(), null, PersonalInfo.class, r -> {
            if (r != null && r.code == OK) listener.onBasicInfo(r.data);
        });
    }

    public void updateNickname(String nickname, ResultCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("nickname", nickname);
        // Parsed as UserInfoApi only to read its code; the returned userinfo is not used.
        call("user/updatenickname", p, null, UserInfoApi.class, r -> {
            if (r != null && r.code == OK) callback.onSuccess2();
            else callback.onFailure();
        });
    }

    public void updateBasicInfo(String key, String value, ResultCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("key", key);
        p.put("value", value);
        call("user/updatebasicinfo", p, null, PersonalInfo.class, r -> {
            if (r != null && r.code == OK) callback.onSuccess2();
            else callback.onFailure();
        });
    }

    /** Uploads the image file as the avatar; the callback gets its URL. */
    public void fetchDownloadUrl(String path, UrlCallback callback) {
        // Sent as multipart with the file; success needs code 10000 and a non-null url, anything
        // else calls onFailure.
        call("user/uploadavatar", new HashMap<>(), new File(path), Answer.class, r -> {
            if (r != null && r.code == OK && r.url != null) callback.onSuccess3(r.url);
            else callback.onFailure();
        });
    }

    /**
     * Shared request path: signing, network and parsing run on the executor thread, and done runs
     * on the activity's UI thread with the parsed object or null.
     */
    private <T> void call(String path, Map<String, String> params, File file, Class<T> type, Done<T> done) {
        TaskExecutor.getInstance().execute(() -> {
            T result = null;
            try {
                // Signing happens per call on the worker thread, so the signed map can differ
                // between two calls with the same params.
                Map<String, String> signed = SignUtils.signParams(params);
                RequestBody body;
                if (file != null) {
                    MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("image/*")));
                    // Null values are skipped here and in the form branch, so a key with a null
                    // value is not sent at all.
                    for (Map.Entry<String, String> e : signed.entrySet())
                        if (e.getValue() != null) mb.addFormDataPart(e.getKey(), e.getValue());
                    body = mb.build();
                } else {
                    FormBody.Builder fb = new FormBody.Builder();
                    for (Map.Entry<String, String> e : signed.entrySet())
                        if (e.getValue() != null) fb.add(e.getKey(), e.getValue());
                    body = fb.build();
                }
                // The path is appended to the server URL as is, with no separator added.
                Request request = new Request.Builder().url(AppConfig2.getServerUrl() + path).post(body).build();
                // The HTTP status is not checked: any body is handed to Gson, and
                // try-with-resources closes the response afterwards.
                try (Response response = client.newCall(request).execute()) {
                    result = gson.fromJson(response.body().string(), type);
                }
            } catch (Exception e) {
                // Network, parse and signing errors all end here; result stays null.
                Log.w("UserInfoPresenter", path + ": " + e);
            }
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            T answer = result;
            activity.runOnUiThread(() -> done.run(answer));
        });
    }
}
