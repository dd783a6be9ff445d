/*
 * Relay activity: onCreate opens the music library once, and onActivityResult reads the chosen
 * path, measures it with VideoMetadataRetriever and returns an AudioMusicInfo. The result also
 * carries the tab index the activity was started with. It closes after any result, whether or not
 * anything was picked.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.music.ui.activity.MusicActivity;
import com.dalrivio.publik.model.AudioMusicInfo;

import java.io.File;

/** Music pick for the lite screens: opens the music library and answers with an AudioMusicInfo (whole file) and the local tab picked. */
public class MoreMusicActivity extends Activity {
    /**
     * These are the intent extra keys: MUSIC_INFO carries the AudioMusicInfo result, and
     * LOCAL_TYPE carries the tab index that is passed in and echoed back.
     */
    public static final String MUSIC_INFO = "musicinfo.....", LOCAL_TYPE = "_local_music_type";
    /**
     * onLocalMusic sends this index as LOCAL_TYPE; because it is static, it keeps its value across
     * launches.
     */
    public static int initSelect = 0;

    public static void onLocalMusic(Activity context, boolean lite, int requestCode) {
        context.startActivityForResult(new Intent(context, MoreMusicActivity.class).putExtra(LOCAL_TYPE, initSelect), requestCode);
    }

    public static void onYunMusic(Activity context, boolean lite, String typeUrl, String url, String[] authorization) {
        // This starts with -1 as the tab and no request code, so the caller gets no result back.
        context.startActivity(new Intent(context, MoreMusicActivity.class).putExtra(LOCAL_TYPE, -1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start; after recreation the earlier library request is still
        // pending, so it is not started again.
        if (savedInstanceState == null) startActivityForResult(MusicActivity.newInstance(this), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or a missing "path" extra is treated the same as a cancel.
        String path = data == null ? null : data.getStringExtra("path");
        if (resultCode == RESULT_OK && path != null) {
            VideoMetadataRetriever r = new VideoMetadataRetriever();
            r.setDataSource(path);
            String d = r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives 0 instead of a parse call on null.
            int duration = d == null ? 0 : Integer.parseInt(d);
            // The name is the last segment of the path, and 0 and duration are passed as the
            // range; the tab index falls back to -1 when none was passed in.
            setResult(RESULT_OK, new Intent().putExtra(MUSIC_INFO, new AudioMusicInfo(new File(path).getName(), path, 0, duration))
                    .putExtra(LOCAL_TYPE, getIntent().getIntExtra(LOCAL_TYPE, -1)));
        }
        // Every result ends here, so a cancel or a missing path leaves the default RESULT_CANCELED
        // for the caller.
        finish();
    }
}
