package com.pelvovik.api;

import com.pelvovik.manager.CameraConfigurationVEMulti;
import com.pelvovik.manager.ExportConfigurationVEMulti;
import com.pelvovik.manager.UIConfigurationVEMulti;

/* Module entry: holds the configurations the host gives the multi-track editor. */
public class SdkServiceVEMulti {
    private ExportConfigurationVEMulti exportConfig;
    private UIConfigurationVEMulti uiConfig;
    private CameraConfigurationVEMulti cameraConfig;

    public void initConfiguration(ExportConfigurationVEMulti export, UIConfigurationVEMulti ui, CameraConfigurationVEMulti camera) { exportConfig = export; uiConfig = ui; cameraConfig = camera; }
    public ExportConfigurationVEMulti getExportConfig() { return exportConfig; }
    public UIConfigurationVEMulti getUIConfig() { return uiConfig; }
    public CameraConfigurationVEMulti getCameraConfig() { return cameraConfig; }
}
