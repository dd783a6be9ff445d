/*
 * Singleton behind the editor's export buttons. A host export callback, when one is set, takes the
 * click; otherwise export continues at once through SdkEntryVEMulti, with the watermark on for a
 * plain export.
 */
package com.pelvovik.api;

import android.app.Activity;

public class SdkEntryHandler {
    private static final SdkEntryHandler INSTANCE = new SdkEntryHandler();

    public static SdkEntryHandler getInstance() { return INSTANCE; }

    // the host's export guide answers through SdkEntryVEMulti.onContinueExport / onContinueExportTemplate
    public void onExportClick(Activity activity) {
        if (SdkEntryVEMulti.exportCallBack != null) SdkEntryVEMulti.exportCallBack.onExport(activity);
        else SdkEntryVEMulti.onContinueExport(activity, true);
    }

    public void onExportTemplateClick(Activity activity) {
        if (SdkEntryVEMulti.exportCallBack != null) SdkEntryVEMulti.exportCallBack.onExportTemplate(activity);
        else SdkEntryVEMulti.onContinueExportTemplate(activity);
    }
}
