package com.pelvovik.handler;

import android.app.Activity;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.ExportConfigurationVEMulti;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.pelvovik.utils.SysAlertDialog;

import java.io.File;
import java.util.List;

/** Export of the multi-track editor: the caller fills the engine video (or gives a draft), the file is written by the engine. */
public class ExportHandler {
    public interface ExportStatueCallBack {
        void addData(VirtualVideo video);

        void onSuccess(String path);

        void onCancel();
    }

    private Activity mActivity;
    private ExportStatueCallBack mCallBack;
    private VirtualVideo mVideo;

    public ExportHandler() {}

    public ExportHandler(Activity activity, ExportStatueCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    /** Exports into the export settings' folder (or the SDK export folder), with the settings' watermark picture when asked. */
    public void onExport(boolean watermark, VideoConfig config) {
        ExportConfigurationVEMulti c = SdkEntryVEMulti.getSdkService().getExportConfig();
        String dir = c.savePath != null ? c.savePath : PathUtils.getExportPath();
        new File(dir).mkdirs();
        String path = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        mVideo = new VirtualVideo();
        mCallBack.addData(mVideo);
        if (watermark && c.watermarkPath != null) mVideo.setWatermark(new Watermark(c.watermarkPath));
        SysAlertDialog.showLoadingDialog(mActivity, mActivity.getString(R.string.exporting), true, d -> mVideo.cancelExport());
        mVideo.export(mActivity, path, config, new ExportListener() {
            @Override
            public void onExportStart() {}

            @Override
            public boolean onExporting(int progress, int max) { return true; }

            @Override
            public void onExportEnd(int result, int extra, String out) {
                SysAlertDialog.cancelLoadingDialog();
                mVideo.release();
                if (result >= VirtualVideo.RESULT_SUCCESS) mCallBack.onSuccess(out);
                else mCallBack.onCancel();
            }
        });
    }

    /** The export settings' size for a proportion (0: the clips' own frame), bit rate and frame rate. */
    public static VideoConfig getConfig(float asp) {
        ExportConfigurationVEMulti c = SdkEntryVEMulti.getSdkService().getExportConfig();
        VideoConfig config = new VideoConfig();
        config.setAspectRatio(c.getVideoMinSide(), asp);
        config.setVideoEncodingBitRate(c.getVideoBitRateBps());
        config.setVideoFrameRate(c.getVideoFrameRate());
        return config;
    }

    /** Exports a draft to path at the settings' size for its proportion: its scenes and its edit data restored over them as the editor does; watermark as in onExport. */
    public void export(Activity activity, ShortVideoInfoImp info, String path, boolean watermark, ExportListener listener) throws InvalidArgumentException {
        List<Scene> scenes = info.getSceneList();
        if (scenes.isEmpty()) throw new InvalidArgumentException("no media");
        ExportConfigurationVEMulti c = SdkEntryVEMulti.getSdkService().getExportConfig();
        VideoConfig config = getConfig(info.getProportionAsp());
        VirtualVideo video = new VirtualVideo();
        EditDataHandler data = new EditDataHandler();
        info.restoreData(activity, false);
        data.setShortVideoInfo(info);
        new RestoreShortVideoHelper().restoreTemplate(activity, video, null, data, scenes, config.getVideoWidth(), config.getVideoHeight());
        video.reset(); // then filled as the editor's export is: the scenes, then all the edit data over them
        for (Scene scene : scenes) video.addScene(scene);
        DataManager.loadPreview(video, data, 0, false);
        if (watermark && c.watermarkPath != null) video.setWatermark(new Watermark(c.watermarkPath));
        video.export(activity, path, config, new ExportListener() {
            @Override
            public void onExportStart() { listener.onExportStart(); }

            @Override
            public boolean onExporting(int progress, int max) {
                if (listener.onExporting(progress, max)) return true;
                video.cancelExport();
                return false;
            }

            @Override
            public void onExportEnd(int result, int extra, String out) {
                video.release();
                listener.onExportEnd(result, extra, out);
            }
        });
    }
}
