/*
 * Keeps one current configuration object each for the UI, export, camera, trim and compress
 * screens. Each starts as a builder's defaults and is replaced whole by the init methods. Every
 * field starts non-null and every setter skips a null argument, so each getter always returns a
 * configuration.
 */
package com.dalrivio.api;

import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.TrimConfiguration;
import com.dalrivio.api.manager.UIConfiguration;

/** Holds the configurations the app sets; screens read them. */
public class SdkService {
    /**
     * Default instance built with no options, so reads before any init call still see a usable
     * object.
     */
    private UIConfiguration mUIConfig = new UIConfiguration.Builder().get();
    private ExportConfiguration mExportConfig = new ExportConfiguration.Builder().get();
    private CameraConfiguration mCameraConfig = new CameraConfiguration.Builder().get();
    private TrimConfiguration mTrimConfig = new TrimConfiguration.Builder().get();
    private CompressConfiguration mCompressConfig = new CompressConfiguration.Builder().get();

    /**
     * A null argument leaves that configuration as it was, so callers can replace just one of the
     * two.
     */
    public void initConfiguration(ExportConfiguration export, UIConfiguration ui) {
        if (export != null) mExportConfig = export;
        if (ui != null) mUIConfig = ui;
    }

    /**
     * Applies the export/UI pair first, then the camera one, with the same null-skipping rule for
     * each.
     */
    public void initConfiguration(ExportConfiguration export, UIConfiguration ui, CameraConfiguration camera) {
        initConfiguration(export, ui);
        initConfiguration(camera);
    }

    public void initConfiguration(CameraConfiguration camera) { if (camera != null) mCameraConfig = camera; }

    public void initTrimConfiguration(TrimConfiguration trim) { if (trim != null) mTrimConfig = trim; }

    public void initCompressConfiguration(CompressConfiguration compress) { if (compress != null) mCompressConfig = compress; }

    public UIConfiguration getUIConfig() { return mUIConfig; }

    public ExportConfiguration getExportConfig() { return mExportConfig; }

    public CameraConfiguration getCameraConfig() { return mCameraConfig; }

    public TrimConfiguration getTrimConfig() { return mTrimConfig; }

    public CompressConfiguration getCompressConfig() { return mCompressConfig; }
}
