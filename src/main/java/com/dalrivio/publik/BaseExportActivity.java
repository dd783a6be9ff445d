package com.dalrivio.publik;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;

/** Screen that exports: asks the app (BaseSdkEntry export hand-shake) before onExportVideo runs. */
public abstract class BaseExportActivity extends BaseActivity {
    public abstract ExportConfiguration getExportConfig();

    /** the export itself, once the app let it go on */
    public void onExportVideo() {}

    public void prepareExport() { prepareExport(1); }

    /** kind: 1 video, 2 gif, 3 audio */
    public void prepareExport(int kind) { BaseSdkEntry.requestExport(this, kind, this::onExportVideo); }
}
