package com.dalrivio.lite.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrivio.publik.SelectMediaActivity;

/* Module entry of the lite editor: the album the host opens for a result (request code = the tool). */
public class SdkEntry {
    private static String baiduKey, baiduSecret;

    public static void openAlbum(Context context, int albumMode, int requestCode) {
        openAlbum(context, albumMode, 0, requestCode);
    }

    public static void openAlbum(Context context, int albumMode, int mediaCount, int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity.class).putExtra("album_mode", albumMode).putExtra("media_count", mediaCount);
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode);
        else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void gifOpen(Context context, int requestCode) { openAlbum(context, 0, requestCode); }
    public static void onekeyPuzzleOpen(Context context, int requestCode) { openAlbum(context, 2, 9, requestCode); }

    public static void setBaiduKey(String key, String secret) { baiduKey = key; baiduSecret = secret; }
}
