/* Stand-in for the outside AlvaZa SDK class AudioRecord: only the members this app calls; one-shot set-up of the audio-record module (keeps the application context). */
package com.alvaza;

import android.content.Context;

public class AudioRecord {
    private static Context context;

    public static void initilize(Context ctx, String appKey, String appSecret, String licence) {
        context = ctx.getApplicationContext();
    }
}
