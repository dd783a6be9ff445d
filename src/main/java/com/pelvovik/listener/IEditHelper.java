/*
 * Declares four editing hooks: adding media from a UI configuration with a request code and edit
 * type, template and cover actions on an Activity, and mapping a result Intent to a SoundInfo.
 */
package com.pelvovik.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.SoundInfo;

public interface IEditHelper {
    void addMedia(Context context, UIConfigurationVEMulti uiConfigurationVE, int requestCode, int editType);

    void onTemplate(Activity context, ExportInfo info);

    void onCover(Activity context, int editType, float asp, MediaCoverInfo info);

    SoundInfo toMusic(int requestCode, Intent data, int editType, int musicType);
}
