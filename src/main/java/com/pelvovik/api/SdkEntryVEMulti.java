/*
 * Static entry points for the host. initialize sets up the AlvaZa engine, preferences, cache paths
 * and app key, and stores the host callbacks that SdkEntryHandler reads. Entries that open screens
 * check the app key first, then start SelectMediaActivity or VideoEditActivity. Draft calls go
 * through DraftData, continuing an export is signalled by local broadcast, and backupDraft packs a
 * draft and posts it with OkHttp.
 */
package com.pelvovik.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AlvaZa;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MediaObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovik.R;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.callback.IExportCallBack;
import com.pelvovik.callback.ISdkCallBack;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.SpVEMulti;
import com.pelvovik.utils.Utils;
import com.solnero.sensors.utils.SensorsUtil;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.pelvovik.model.ShortVideoInfoImp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SdkEntryVEMulti {
    private static final SdkServiceVEMulti SERVICE = new SdkServiceVEMulti();
    /**
     * Set by initialize and read within this package; null when the host passed none.
     */
    static ISdkCallBack sdkCallBack;
    static IExportCallBack exportCallBack;

    public static void initialize(Context context, String cacheDir, String appKey, String appSecret,
                                  ISdkCallBack callBack, IExportCallBack exportCall) {
        AlvaZa.initialize(context, cacheDir, appKey, appSecret, null, false);
        SpVEMulti.init(context, "vemulti");
        PathUtils.initialize(cacheDir);
        ModeDataUtils.setAppkey(appKey);
        sdkCallBack = callBack;
        exportCallBack = exportCall;
    }

    public static SdkServiceVEMulti getSdkService() { return SERVICE; }

    /** The SDK's media picker, which opens the editor on the picked media; the editor's "edit_result" comes back to the caller with requestCode. */
    public static boolean selectMediaNew(Context context, int requestCode) {
        // Each entry that opens a screen shows a toast and returns false when the app key check
        // fails, and opens nothing.
        if (!checkAppKey(context)) return false;
        SelectMediaActivity.editMedia(context, requestCode);
        return true;
    }

    /** Opens the multi-track editor on the given media. */
    public static boolean editMedia(Activity activity, ArrayList<String> paths, boolean books, int requestCode) {
        if (!checkAppKey(activity)) return false;
        // Passes 0 as the draft id, whereas onEditDraft passes a draft's id with null paths.
        VideoEditActivity.newInstance(activity, paths, 0, requestCode);
        return true;
    }

    public static void onContinueExport(Context context, boolean watermark) {
        // A local broadcast reaches only receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("msg_export").putExtra("msg_export_watermark", watermark));
    }

    public static void onContinueExportTemplate(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("msg_export_template"));
    }

    public static List<IShortVideoInfo> getDraftList(Context context) { return DraftData.query(context, null); }

    public static IShortVideoInfo queryOne(Context context, int id) {
        List<IShortVideoInfo> l = DraftData.query(context, id);
        // Returns null when no draft has this id.
        return l.isEmpty() ? null : l.get(0);
    }

    public static boolean deleteDraft(Context context, IShortVideoInfo info) { return DraftData.delete(context, info.getId()); }

    public static boolean updateNameDraft(String name, IShortVideoInfo info) {
        // The cast relies on the info coming from DraftData.query, whose items are
        // ShortVideoInfoImp.
        ShortVideoInfoImp imp = (ShortVideoInfoImp) info;
        String old = imp.getName();
        imp.setName(name);
        if (DraftData.update(imp)) return true;
        // When the update fails, the old name is put back so the object still matches its stored
        // row.
        imp.setName(old);
        return false;
    }

    /** Exports the draft (at its proportion) to a new mp4 in the export folder; returns that path (listener gets the result). */
    public static String onExportDraft(Context context, IShortVideoInfo info, ExportListener listener, boolean watermark) throws InvalidArgumentException {
        // Example: draft 5 exported at millis 1000 gives draft_5_1000.mp4 in the export folder.
        String path = new File(PathUtils.getExportPath(), "draft_" + info.getId() + "_" + System.currentTimeMillis() + ".mp4").getPath();
        // context must be an Activity because of this cast.
        new ExportHandler().export((Activity) context, (ShortVideoInfoImp) info, path, watermark, listener);
        return path;
    }

    /** Editing and previewing a draft open the editor on it. */
    public static boolean onEditDraft(Context context, IShortVideoInfo info, boolean deluxe, int requestCode) {
        if (!checkAppKey(context)) return false;
        VideoEditActivity.newInstance(context, null, info.getId(), requestCode);
        return true;
    }

    public static boolean draftPreview(Activity activity, int id) {
        if (!checkAppKey(activity)) return false;
        VideoEditActivity.newInstance(activity, null, id, -1);
        return true;
    }

    /**
     * Blocking: posts the draft (its saved data as one zip, a thumbnail of its cover) to the backup address; the draft
     * keeps the answered ubid as uploaded.
     */
    public static boolean backupDraft(Context context, IShortVideoInfo info) {
        String url = SERVICE.getUIConfig().backupUrl;
        // Without a backup address in the UI configuration, nothing is sent and false is returned.
        if (TextUtils.isEmpty(url)) return false;
        ShortVideoInfoImp imp = (ShortVideoInfoImp) info;
        // The working folder and zip are named after the draft id, for example backup_7 and
        // backup_7.zip under the temp path.
        File dir = new File(PathUtils.getRdTempPath(), "backup_" + imp.getId()), zip = new File(dir.getPath() + ".zip");
        String cover = null;
        try {
            // Clearing first removes anything left from an earlier backup of the same draft.
            FileUtils.deleteAll(dir);
            FileUtils.writeText2File(new Gson().toJson(imp), new File(dir, "draft.json"));
            FileUtils.zip(dir.getPath(), zip.getPath());
            // The cover becomes a separate thumbnail file, which is sent as cover.png only when
            // one was made.
            if (imp.getCover() != null) cover = Utils.fixThumb(context, new MediaObject(imp.getCover()));
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("appkey", ModeDataUtils.getAppkey()).addFormDataPart("uuid", SensorsUtil.getAndroidId(context))
                    .addFormDataPart("title", imp.getName()).addFormDataPart("duration", String.valueOf(imp.getDuration()))
                    .addFormDataPart("type", "vemulti")
                    .addFormDataPart("file", zip.getName(), RequestBody.create(zip, MediaType.parse("application/zip")));
            if (cover != null) b.addFormDataPart("cover", "cover.png", RequestBody.create(new File(cover), MediaType.parse("image/png")));
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(b.build()).build()).execute()) {
                // The answer must be JSON with code 0 and a data.ubid. A non-JSON body or a
                // missing field throws a RuntimeException, which the catch turns into false.
                JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
                if (o.get("code").getAsInt() != 0) return false;
                imp.setUpload(o.getAsJsonObject("data").get("ubid").getAsString());
            }
            // The ubid set above lasts only if this row update succeeds, and its result is what
            // the call returns.
            return DraftData.update(imp);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The temp folder, the zip and any thumbnail are removed on every exit, whether the
            // backup succeeded or failed.
            FileUtils.deleteAll(dir);
            zip.delete();
            if (cover != null) new File(cover).delete();
        }
    }

    /**
     * Used by the four entries that open a screen.
     */
    static boolean checkAppKey(Context context) {
        if (AlvaZa.checkAppKey(context)) return true;
        Toast.makeText(context, R.string.pel_sdk_unlicensed, Toast.LENGTH_SHORT).show();
        return false;
    }
}
