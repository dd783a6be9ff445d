package com.pelvovik.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AlvaZa;
import com.pelvovik.R;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.callback.IExportCallBack;
import com.pelvovik.callback.ISdkCallBack;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.SpVEMulti;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.pelvovik.model.ShortVideoInfoImp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdkEntryVEMulti {
    private static final SdkServiceVEMulti SERVICE = new SdkServiceVEMulti();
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
        if (!checkAppKey(context)) return false;
        SelectMediaActivity.editMedia(context, requestCode);
        return true;
    }

    /** Opens the multi-track editor on the given media. */
    public static boolean editMedia(Activity activity, ArrayList<String> paths, boolean books, int requestCode) {
        if (!checkAppKey(activity)) return false;
        VideoEditActivity.newInstance(activity, paths, 0, requestCode);
        return true;
    }

    public static void onContinueExport(Context context, boolean watermark) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("msg_export").putExtra("msg_export_watermark", watermark));
    }

    public static void onContinueExportTemplate(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("msg_export_template"));
    }

    public static List<IShortVideoInfo> getDraftList(Context context) { return DraftData.query(context, null); }

    public static IShortVideoInfo queryOne(Context context, int id) {
        List<IShortVideoInfo> l = DraftData.query(context, id);
        return l.isEmpty() ? null : l.get(0);
    }

    public static boolean deleteDraft(Context context, IShortVideoInfo info) { return DraftData.delete(context, info.getId()); }

    public static boolean updateNameDraft(String name, IShortVideoInfo info) {
        ShortVideoInfoImp imp = (ShortVideoInfoImp) info;
        String old = imp.getName();
        imp.setName(name);
        if (DraftData.update(imp)) return true;
        imp.setName(old);
        return false;
    }

    /** Exports the draft (at its proportion) to a new mp4 in the export folder; returns that path (listener gets the result). */
    public static String onExportDraft(Context context, IShortVideoInfo info, ExportListener listener, boolean watermark) throws InvalidArgumentException {
        String path = new File(PathUtils.getExportPath(), "draft_" + info.getId() + "_" + System.currentTimeMillis() + ".mp4").getPath();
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

    static boolean checkAppKey(Context context) {
        if (AlvaZa.checkAppKey(context)) return true;
        Toast.makeText(context, R.string.pel_sdk_unlicensed, Toast.LENGTH_SHORT).show();
        return false;
    }
}
