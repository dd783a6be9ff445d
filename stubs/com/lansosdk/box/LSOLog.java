/* Stand-in for the outside LanSong SDK class LSOLog: only the members LSOVideoAsset calls; writes to the Android log. */
package com.lansosdk.box;

import android.util.Log;

public class LSOLog {
    public static void w(String msg) {
        Log.w("LanSongSDK", msg);
    }

    public static void warningCopyFile() {
        w("unknown pixel format: the video was copied and probed again");
    }
}
