/* Stand-in for the outside AlvaZa SDK interface ExportListener: export callbacks (start, progress, end with result code and output path). */
package com.alvaza.listener;

public interface ExportListener {
    void onExportStart();

    boolean onExporting(int progress, int max);

    void onExportEnd(int result, int extra, String path);
}
