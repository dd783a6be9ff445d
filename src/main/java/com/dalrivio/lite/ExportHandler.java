/*
 * Builds and runs one export of a VirtualVideo for the lite screens. Each public method sets up a
 * VideoConfig and an output file name and hands both to export. export creates a fresh
 * VirtualVideo, lets the caller's IExport fill it through addData, adds the configured watermark
 * and shows a progress dialog whose cancel button stops the export. When the engine reports the
 * end, the dialog is closed and the video released. The result is then routed by which callback
 * interface the caller implements: failures go to onCancel, and a success goes to onSuccess, to an
 * activity result or to the player.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;

/** Export of the lite screens: the caller fills the video (addData), a progress dialog runs, the file is written. */
public class ExportHandler {
    /**
     * Least the caller can implement: it only supplies the content, so a successful export opens
     * the player and a failure calls nothing.
     */
    public interface IExport { void addData(VirtualVideo virtualVideo); }

    /**
     * Adds a failure hook; without onSuccess, a success finishes a hosting Activity with RESULT_OK
     * and the path under "edit_result", or opens the player when the context is not an Activity.
     */
    public interface ExportCallBack extends IExport { void onCancel(); }

    /**
     * Receives the output path of each successful export; this check runs before the Activity
     * branch, so a success never finishes the activity.
     */
    public interface ExportStatueCallBack extends ExportCallBack { void onSuccess(String outPath); }

    private final Context mContext;
    private final IExport mCallBack;
    /**
     * The video being exported; each export call replaces it, and the cancel button reads it at
     * click time, so it acts on the latest export.
     */
    private VirtualVideo mVideo;

    public ExportHandler(Context context, IExport callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /** GIF of width x width/ratio at frameRate; ExportStatueCallBack.onSuccess gets the path */
    public void onExportGIF(int width, float ratio, int frameRate, boolean watermark) {
        VideoConfig vc = new VideoConfig();
        // The height comes from the ratio and is truncated: width 480 with ratio 1.5 gives
        // 480x320, and with ratio 0.7 gives 480x685.
        vc.setVideoSize(width, (int) (width / ratio));
        vc.setVideoFrameRate(frameRate);
        // A null folder falls back to the export configuration's folder or the DCIM folder; the
        // millisecond timestamp keeps names of separate runs apart.
        export(vc, new File(saveDir(null), "gif_" + System.currentTimeMillis() + ".gif").getPath(), watermark);
    }

    /** short trial export into saveDir, then played */
    public void onExportPreview(boolean watermark, VideoConfig vc, String saveDir) {
        // saveDir may be null, which falls back the same way as the other exports.
        export(vc, new File(saveDir(saveDir), "preview_" + System.currentTimeMillis() + ".mp4").getPath(), watermark);
    }

    /** video at the export config's size for the aspect; the screen returns "edit_result" */
    public void onExport(float aspect, boolean watermark) {
        ExportConfiguration c = BaseSdkEntry.getSdkService().getExportConfig();
        VideoConfig vc = new VideoConfig();
        // The minimum side comes from the global export configuration and is combined with the
        // given aspect.
        vc.setAspectRatio(c.videoMinSide, aspect);
        vc.setVideoFrameRate(c.frameRate);
        export(vc, new File(saveDir(null), "video_" + System.currentTimeMillis() + ".mp4").getPath(), watermark);
    }

    /**
     * Picks the given folder, else the export configuration's saveDir, else the PathUtils DCIM
     * folder, then creates it if missing and returns it.
     */
    private String saveDir(String dir) {
        if (dir == null) dir = BaseSdkEntry.getSdkService().getExportConfig().saveDir;
        if (dir == null) dir = PathUtils.getVEDCIM();
        new File(dir).mkdirs();
        return dir;
    }

    private void export(VideoConfig vc, String out, boolean watermark) {
        mVideo = new VirtualVideo();
        // The caller's content is added synchronously here, before the watermark and the export
        // start.
        mCallBack.addData(mVideo);
        String mark = BaseSdkEntry.getSdkService().getExportConfig().watermarkPath;
        // The watermark is added only when it is asked for and a watermark path is configured.
        if (watermark && mark != null) mVideo.setWatermark(new Watermark(mark));
        // The dialog is captured by the listener, so each export updates and dismisses its own
        // dialog.
        final HorizontalProgressDialog dialog = SysAlertDialog.showHoriProgressDialog(mContext, mContext.getString(R.string.exporting), false, false, null);
        dialog.setOnCancelClickListener(() -> mVideo.cancelExport());
        mVideo.export(mContext, out, vc, new ExportListener() {
            @Override
            public void onExportStart() {}

            @Override
            public boolean onExporting(int progress, int max) {
                // The maximum is set on every tick along with the progress, because the engine
                // reports both each time.
                dialog.setMax(max);
                dialog.setProgress(progress);
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String path) {
                dialog.dismiss();
                // The video is released before any callback runs, so callbacks get only the path
                // and must not use the VirtualVideo.
                mVideo.release();
                // Any result below RESULT_SUCCESS, whether cancelled or failed, counts as a
                // cancel; the branches after it choose the success target by interface, most
                // specific first.
                if (result < VirtualVideo.RESULT_SUCCESS) {
                    if (mCallBack instanceof ExportCallBack) ((ExportCallBack) mCallBack).onCancel();
                } else if (mCallBack instanceof ExportStatueCallBack) ((ExportStatueCallBack) mCallBack).onSuccess(path);
                else if (mCallBack instanceof ExportCallBack && mContext instanceof Activity) {
                    ((Activity) mContext).setResult(Activity.RESULT_OK, new Intent().putExtra("edit_result", path));
                    ((Activity) mContext).finish();
                } else VideoPreviewActivity.gotoPlay(mContext, path);
            }
        });
    }
}
