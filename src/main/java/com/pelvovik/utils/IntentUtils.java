/*
 * Turns a video into a send intent and shows it in a system chooser: the File variant converts the
 * file into a content URI and passes it to the Uri variant, which builds the intent.
 */
package com.pelvovik.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands a video to the system share sheet. */
public class IntentUtils {
    public static void shareVideo(Activity activity, File file, String title) {
        // The authority is "<package name>.fileprovider", so the app's FileProvider must be
        // declared under that name and must cover the file's folder.
        shareVideo(activity, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), title);
    }

    public static void shareVideo(Activity activity, Uri uri, String title) {
        // The read grant lets the receiving app open the content URI without storage permission of
        // its own.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
