/*
 * Collects media one pick at a time: each glalbum result is appended to picked, and the picker
 * reopens until max items are gathered or the user cancels. The uri strings are then returned
 * under ALBUM_RESULT. picked survives recreation through onSaveInstanceState, and the static
 * selectType records whether the newest pick was video or image.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvaza.models.MediaType;
import com.dalrivio.lite.api.SdkEntry;
import com.welbetec.glalbum.MediaSelectConfig;
import com.welbetec.glalbum.entity.MediaFile;

import java.util.ArrayList;

/** Album of the SDK screens: picks up to album_max media (one per pass of the glalbum picker) and returns "album_result". */
public class SelectMediaActivity extends Activity {
    public static final String ALBUM_RESULT = "album_result";
    private static final int PICK = 1;
    /** type of the last media picked */
    public static MediaType selectType;
    private ArrayList<String> picked = new ArrayList<>();
    /**
     * type holds one of the SdkEntry album types; a max of 0 or less means no count limit.
     */
    private int type, max;

    public static void appendMedia(Context context, boolean append, int type, int max, int requestCode) {
        SdkEntry.openAlbum(context, type, max, requestCode);
    }

    /**
     * replaceMedia always asks for a single item.
     */
    public static void replaceMedia(Context context, int type, boolean isReplace, int requestCode) {
        SdkEntry.openAlbum(context, type, 1, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(SdkEntry.EXTRA_ALBUM_TYPE, SdkEntry.TYPE_ALL);
        max = getIntent().getIntExtra(SdkEntry.EXTRA_ALBUM_MAX, 1);
        // After recreation only the saved list is restored; the picker is not launched a second
        // time.
        if (savedInstanceState != null) picked = savedInstanceState.getStringArrayList(ALBUM_RESULT);
        else pick();
    }

    private void pick() {
        // Maps the SDK type to the picker's filter; any value other than video or image shows all
        // media.
        MediaSelectConfig.from(this).setSelectType(type == SdkEntry.TYPE_VIDEO ? MediaSelectConfig.SelectType.VIDEO
                : type == SdkEntry.TYPE_IMAGE ? MediaSelectConfig.SelectType.IMAGE : MediaSelectConfig.SelectType.ALL).forResult(PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaFile file = resultCode == RESULT_OK && data != null ? data.getParcelableExtra(MediaSelectConfig.EXTRA_RESULT) : null;
        if (file != null) {
            Uri uri = file.getUri();
            // The content type is looked up only for TYPE_ALL; with a fixed type, the request
            // alone decides.
            String mime = type == SdkEntry.TYPE_ALL ? getContentResolver().getType(uri) : null;
            // A video request, or a mime starting with "video" such as video/mp4, counts as video;
            // anything else, including an unknown mime, counts as image.
            selectType = type == SdkEntry.TYPE_VIDEO || (mime != null && mime.startsWith("video")) ? MediaType.MEDIA_VIDEO_TYPE : MediaType.MEDIA_IMAGE_TYPE;
            picked.add(uri.toString());
            // With max 3, the picker reopens after the first and second picks and the third pick
            // returns; with max 0 it only ends on a cancel.
            if (max <= 0 || picked.size() < max) {
                pick();
                return;
            }
        }
        // This is reached on a cancel or when the limit is hit; a cancel after some picks still
        // returns those picks as RESULT_OK.
        if (picked.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putStringArrayListExtra(ALBUM_RESULT, picked));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(ALBUM_RESULT, picked);
    }
}
