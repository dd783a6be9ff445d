/*
 * Builds one scene per template slot that has media, in the order TemplateManager lists them, and
 * exports them to a new mp4 in the export folder, sized to the template when its info exists.
 * Export progress is shown in a bare TextView. On success the reported path goes back under
 * EXTRA_PATH; on failure a toast is shown; both cases finish the activity.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.pelvovik.R;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;

/** Applies the current template: its slots' media in order, exported to one video in the template's frame; returns its path as "edit_result". */
public class TemplateUseActivity extends BaseActivity {
    public static final String EXTRA_PATH = "edit_result";

    /**
     * The caller gets the result in its onActivityResult under requestCode.
     */
    public static void newInstance(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TemplateUseActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        setContentView(tv);
        VirtualVideo video = new VirtualVideo();
        for (ReplaceMedia m : TemplateManager.getInstance().getReplaceMediaList()) {
            // Empty slots are skipped, so there is one scene per filled slot.
            if (m.getMediaObject() == null) continue;
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(m.getMediaObject());
            video.addScene(scene);
        }
        // The millisecond timestamp keeps each run's file name distinct.
        String path = new File(PathUtils.getExportPath(), "template_" + System.currentTimeMillis() + ".mp4").getPath();
        VideoConfig config = new VideoConfig();
        TemplateInfo info = TemplateManager.getInstance().getTemplateInfo();
        // Without template info, the config keeps VideoConfig's default size.
        if (info != null) config.setVideoSize(info.getWidth(), info.getHeight());
        video.export(this, path, config, new ExportListener() {
            public void onExportStart() { }

            public boolean onExporting(int progress, int max) {
                tv.setText(getString(R.string.pel_exporting, progress));
                // Returns true only while the activity isn't finishing.
                return !isFinishing();
            }

            public void onExportEnd(int result, int extra, String p) {
                // Any result at or above RESULT_SUCCESS counts as success; the path passed back is
                // the listener's p.
                if (result >= VirtualVideo.RESULT_SUCCESS) setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, p));
                else onToast(getString(R.string.pel_export_failed));
                // On failure no result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }
}
