package com.lannovo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

/** Contracts that open the host's template-use and draft-edit screens; both answer the "edit_result" string. */
public class ActivityResultContract {
    public static final String EDIT_RESULT = "edit_result";

    private static String result(int resultCode, Intent intent) {
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getStringExtra(EDIT_RESULT) : null;
    }

    public static class TemplateUseContract extends androidx.activity.result.contract.ActivityResultContract<TemplateImp, String> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, TemplateImp input) {
            SdkEntryHandler.getInstance().setPendingTemplate(input);
            return new Intent(context, SdkEntryHandler.getInstance().getTemplateUseActivity());
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
            return result(resultCode, intent);
        }
    }

    public static class TemplateUse2EditContract extends androidx.activity.result.contract.ActivityResultContract<VirtualIImageInfo, String> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, VirtualIImageInfo input) {
            SdkEntryHandler.getInstance().setPendingDraft(input);
            return new Intent(context, SdkEntryHandler.getInstance().getEditActivity());
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
            return result(resultCode, intent);
        }
    }
}
