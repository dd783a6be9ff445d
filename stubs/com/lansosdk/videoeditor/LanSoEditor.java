/* Stand-in for the outside LanSong SDK class LanSoEditor: only the members this app calls; initSDK checks the key file and, as no vendor key can be verified here, keeps the SDK unlicensed. */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

public class LanSoEditor {
    private static volatile boolean licensed;

    public static void initSDK(Context context, String keyFileName) {
        licensed = false;
        String why;
        try (InputStream in = context.getAssets().open(keyFileName)) {
            why = in.read() < 0 ? "is empty" : "carries no signature this build can verify";
        } catch (Exception e) {
            why = "is missing";
        }
        Log.e("LanSoEditor", "key file " + keyFileName + " " + why + ": the SDK stays unlicensed");
    }

    public static void setTempFileDir(String dir) {
        LanSongFileUtil.dir = dir;
    }

    public static void unInitSDK() {
        licensed = false;
    }

    /** For tests only: puts the SDK into its licensed state. */
    public static void setLicensedForTests(boolean on) {
        licensed = on;
    }

    static boolean isLicensed() {
        return licensed;
    }
}
