/*
 * Sends category creation and template uploads to the catalogue server through one shared OkHttp
 * client. Both public methods go through post, which enqueues the request and parses the JSON
 * reply. post then passes either a data object or an error text to a callback through the
 * main-thread Handler. uploadTemplateFile zips the template folder on a new thread before building
 * a multipart form, and createType posts a plain form.
 */
package com.pelvovik.model.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.FileUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovik.model.template.bean.TemplateBase;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Upload of a made template to the catalogue server: creates a user category, or posts the template folder
 * (zipped, without video and cover) with its video and cover into a category. Listener calls come on the main thread.
 */
public class UploadModel {
    /**
     * onProgress receives only the texts "0%" and "100%". createTypeId receives the new id, or ""
     * when creation failed.
     */
    public interface OnTemplateUploadListener {
        void onProgress(String progress);

        void onFailed(String message);

        void onSuccess();

        void createTypeId(String typeId);
    }

    /**
     * Receives either a data object with a null error, or null data with an error text.
     */
    private interface OnData {
        void onData(JsonObject data, String error);
    }

    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final OnTemplateUploadListener mListener;

    public UploadModel(Context context, OnTemplateUploadListener listener) {
        mListener = listener;
    }

    /** New category name under apiType; its id (empty on failure) comes to createTypeId. */
    public void createType(String url, String appKey, String name, String apiType) {
        // A network failure, an error code or a reply without "id" all give "", so createTypeId is
        // called once per request with a non-null value.
        post(url, new FormBody.Builder().add("appkey", appKey).add("name", name).add("type", apiType).build(),
                (data, error) -> mListener.createTypeId(data == null || !data.has("id") ? "" : data.get("id").getAsString()));
    }

    public void uploadTemplateFile(TemplateInfo info, String url, String appKey, String typeId, String apiType) {
        // Zipping and file reads block, so they run off the caller's thread.
        new Thread(() -> {
            String dir = info.getPath();
            // The zip is named after the template folder, e.g. folder abc gives abc.zip in the
            // temp path.
            File zip = new File(PathUtils.getRdTempPath(), new File(dir).getName() + ".zip");
            try {
                // The video and cover are left out of the zip because they are sent as separate
                // parts below.
                FileUtils.zip(dir, zip.getPath(), TemplateBase.VIDEO, TemplateBase.COVER);
            } catch (IOException e) {
                // A zip failure is reported on the main thread, and no request is made.
                mMain.post(() -> mListener.onFailed(e.getMessage()));
                return;
            }
            // Sent once the zip exists and before the request; nothing is reported between this
            // and "100%".
            mMain.post(() -> mListener.onProgress("0%"));
            TemplateBase base = info.getBase();
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("appkey", appKey)
                    .addFormDataPart("type", apiType).addFormDataPart("category", typeId).addFormDataPart("name", base.mName)
                    .addFormDataPart("desc", base.mDescription).addFormDataPart("width", String.valueOf(base.mWidth))
                    .addFormDataPart("height", String.valueOf(base.mHeight))
                    .addFormDataPart("file", zip.getName(), RequestBody.create(zip, MediaType.parse("application/zip")));
            File video = new File(base.getVideoPath(dir)), cover = new File(base.getCoverPath(dir));
            // The video and cover parts are optional and are added only when their files exist in
            // the folder.
            if (video.exists()) b.addFormDataPart("video", video.getName(), RequestBody.create(video, MediaType.parse("video/mp4")));
            if (cover.exists()) b.addFormDataPart("cover", cover.getName(), RequestBody.create(cover, MediaType.parse("image/jpeg")));
            // Runs on the main thread. Null data means failure; any data object counts as success.
            post(url, b.build(), (data, error) -> {
                if (data == null) {
                    mListener.onFailed(error);
                } else {
                    mListener.onProgress("100%");
                    mListener.onSuccess();
                }
            });
        }).start();
    }

    /** Posts the body; code 0 gives its data object, anything else null data and the error, on the main thread. */
    private void post(String url, RequestBody body, OnData onData) {
        CLIENT.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) { done(null, e.getMessage()); }

            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The reply must be a JSON object with a numeric "code". Anything else throws
                    // and is caught below.
                    JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // Code 0 counts as success even without a "data" object, and an empty object
                    // stands in for it, so success is told by data being non-null.
                    if (o.get("code").getAsInt() == 0) done(o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject(), null);
                    else done(null, o.has("msg") ? o.get("msg").getAsString() : "code " + o.get("code"));
                } catch (RuntimeException | IOException e) {
                    // Read and parse errors become error text, so the callback still runs once.
                    done(null, e.toString());
                }
            }

            private void done(JsonObject data, String error) {
                // Moves the result from OkHttp's thread to the main thread.
                mMain.post(() -> onData.onData(data, error));
            }
        });
    }
}
