/*
 * Holds the UI, export and camera configurations, each starting from its builder's defaults until
 * initConfiguration swaps in new ones.
 */
package com.pelvovik.api;

import com.pelvovik.manager.CameraConfigurationVEMulti;
import com.pelvovik.manager.ExportConfigurationVEMulti;
import com.pelvovik.manager.UIConfigurationVEMulti;

public class SdkServiceVEMulti {
    /**
     * backupDraft reads backupUrl from this configuration.
     */
    private UIConfigurationVEMulti uiConfig = new UIConfigurationVEMulti.Builder().get();
    private ExportConfigurationVEMulti exportConfig = new ExportConfigurationVEMulti.Builder().get();
    private CameraConfigurationVEMulti cameraConfig = new CameraConfigurationVEMulti.Builder().get();

    public void initConfiguration(ExportConfigurationVEMulti export, UIConfigurationVEMulti ui, CameraConfigurationVEMulti camera) {
        // A null argument keeps the current configuration, so one part can be changed on its own.
        if (export != null) exportConfig = export;
        if (ui != null) uiConfig = ui;
        if (camera != null) cameraConfig = camera;
    }

    public UIConfigurationVEMulti getUIConfig() { return uiConfig; }

    public ExportConfigurationVEMulti getExportConfig() { return exportConfig; }

    public CameraConfigurationVEMulti getCameraConfig() { return cameraConfig; }
}
