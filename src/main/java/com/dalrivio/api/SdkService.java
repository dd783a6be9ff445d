package com.dalrivio.api;

import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.TrimConfiguration;
import com.dalrivio.api.manager.UIConfiguration;

/* Module entry: holds the configurations the host gives the editor module. */
public class SdkService {
    private ExportConfiguration exportConfig;
    private UIConfiguration uiConfig;
    private CameraConfiguration cameraConfig;
    private TrimConfiguration trimConfig;

    public void initConfiguration(ExportConfiguration export, UIConfiguration ui) { exportConfig = export; uiConfig = ui; }
    public void initConfiguration(ExportConfiguration export, UIConfiguration ui, CameraConfiguration camera) { initConfiguration(export, ui); cameraConfig = camera; }
    public void initConfiguration(CameraConfiguration camera) { cameraConfig = camera; }
    public void initTrimConfiguration(TrimConfiguration trim) { trimConfig = trim; }
    public ExportConfiguration getExportConfig() { return exportConfig; }
    public UIConfiguration getUIConfig() { return uiConfig; }
    public CameraConfiguration getCameraConfig() { return cameraConfig; }
    public TrimConfiguration getTrimConfig() { return trimConfig; }
}
