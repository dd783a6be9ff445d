package com.dalrivio.publik;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;

import java.io.File;

/** Screen that exports: asks the app (BaseSdkEntry export hand-shake) before onExportVideo runs. */
public abstract class BaseExportActivity extends BaseActivity {
    public abstract ExportConfiguration getExportConfig();

    /** the export itself, once the app let it go on */
    public void onExportVideo() {}

    public void prepareExport() { prepareExport(1); }

    /** kind: 1 video, 2 gif, 3 audio */
    public void prepareExport(int kind) { BaseSdkEntry.requestExport(this, kind, this::onExportVideo); }

    /** true when the export config names a watermark image (showWatermark sets it) */
    public boolean withWatermark;
    private ImageView mWatermark;

    /** shows the export watermark image over the preview */
    public void showWatermark(View preview) {
        ExportConfiguration c = getExportConfig();
        withWatermark = c != null && c.watermarkPath != null && new File(c.watermarkPath).exists();
        if (!withWatermark || !(preview instanceof ViewGroup)) return;
        mWatermark = new ImageView(this);
        mWatermark.setImageBitmap(BitmapFactory.decodeFile(c.watermarkPath));
        ((ViewGroup) preview).addView(mWatermark, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void fixWatermarkRect() { fixWatermarkRect(View.VISIBLE); }

    public void fixWatermarkRect(int visibility) {
        if (mWatermark != null) mWatermark.setVisibility(visibility);
    }

    public void clearAnimDelayControl(View v) { v.clearAnimation(); }
}
