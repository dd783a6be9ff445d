/*
 * Receives hide and change events for export settings, and supplies a duration.
 */
package com.pelvovik.listener;

import com.pelvovik.model.ExportInfo;

public interface ExportSettingListener {
    void onHide();

    void onChange(ExportInfo exportInfo);

    int getDuration();
}
