package com.lannovo.api;

/** Settings of the template/edit UI: the UI and export configurations new drafts are made with. */
public class SdkService {
    /** Which UI parts the editor shows. */
    public static class UIConfig {
        public boolean enableTemplate = true;
    }

    /** Output of an image export. */
    public static class ExportConfig {
        public int maxSide = 1920;
        public String saveDir;
    }

    private UIConfig mUIConfig = new UIConfig();
    private ExportConfig mExportConfig = new ExportConfig();

    public UIConfig getUIConfig() { return mUIConfig; }
    public ExportConfig getExportConfig() { return mExportConfig; }

    public void initConfiguration(UIConfig ui, ExportConfig export) {
        if (ui != null) mUIConfig = ui;
        if (export != null) mExportConfig = export;
    }
}
