/*
 * Adapts an activity result from the crop screen into onResult(show, crop, angle). Any result
 * other than RESULT_OK, or one without data, never reaches onResult.
 */
package com.lannovo.uisdk.ui.template.contract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lannovo.uisdk.ui.template.InterceptAndCropActivity;

/** Reads the crop screen's answer (show rect, crop rect, angle); a cancelled crop is ignored. */
public abstract class CropResultCallback implements ActivityResultCallback<ActivityResult> {
    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            // Either rect is null when its extra is missing, and a missing angle becomes 0.
            onResult(data.getParcelableExtra(InterceptAndCropActivity.RESULT_SHOW), data.getParcelableExtra(InterceptAndCropActivity.RESULT_CROP),
                    data.getIntExtra(InterceptAndCropActivity.RESULT_ANGLE, 0));
        }
    }

    protected abstract void onResult(RectF show, RectF crop, int angle);
}
