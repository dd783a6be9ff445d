/*
 * Activity result contracts that the template flow launches. The template and draft contracts hand
 * their input over through SdkEntryHandler and open the activity class the handler holds. They
 * read back the "edit_result" string on RESULT_OK. The album contract opens the album by class
 * name and returns the picked paths.
 */
package com.lannovo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.SelectMediaActivity;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

/** Contracts that open the host's template-use and draft-edit screens; both answer the "edit_result" string. */
public class ActivityResultContract {
    /**
     * Extra key under which both edit screens return their result string.
     */
    public static final String EDIT_RESULT = "edit_result";

    /**
     * Null when cancelled, when no intent comes back, or when the extra is missing.
     */
    private static String result(int resultCode, Intent intent) {
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getStringExtra(EDIT_RESULT) : null;
    }

    public static class TemplateUseContract extends androidx.activity.result.contract.ActivityResultContract<TemplateImp, String> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, TemplateImp input) {
            // The template travels through the handler, not the Intent, so it is set before the
            // screen starts.
            SdkEntryHandler.getInstance().setPendingTemplate(input);
            // The activity class is whatever was registered on the handler, as SdkEntry.initialize
            // does.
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
            // Same hand-over as for templates, here for the draft being edited.
            SdkEntryHandler.getInstance().setPendingDraft(input);
            return new Intent(context, SdkEntryHandler.getInstance().getEditActivity());
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
            return result(resultCode, intent);
        }
    }

    /**
     * The app's album (publik SelectMediaActivity) for pictures: as many as the list handed in holds (the
     * template's replaceable media), else one; answers the picked paths.
     */
    public static class AlbumContract<I> extends androidx.activity.result.contract.ActivityResultContract<I, ArrayList<String>> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, I input) {
            // Max picks is the list's size when the input is a List, else 1; for example, a 3-item
            // list allows 3, null allows 1, and an empty list gives 0.
            return new Intent().setClassName(context, SdkEntry.ALBUM).putExtra(SdkEntry.EXTRA_ALBUM_TYPE, SdkEntry.TYPE_IMAGE)
                    .putExtra(SdkEntry.EXTRA_ALBUM_MAX, input instanceof List ? ((List<?>) input).size() : 1);
        }

        @Override
        public ArrayList<String> parseResult(int resultCode, Intent intent) {
            // Picked paths come under SelectMediaActivity.ALBUM_RESULT; null on cancel or without
            // an intent.
            return resultCode == Activity.RESULT_OK && intent != null ? intent.getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT) : null;
        }
    }
}
