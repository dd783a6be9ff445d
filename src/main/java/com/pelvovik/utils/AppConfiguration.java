package com.pelvovik.utils;

/** App-wide flags kept in the SDK's preferences. */
public class AppConfiguration {
    private static final String FIRST_AUDIO = "is_first_audio";

    /** Notes that the user has made a voice-over recording once. */
    public static void setIsFirstAudio() {
        SpVEMulti.putBoolean(FIRST_AUDIO, false);
    }

    /** The editors are laid out for an upright phone screen. */
    public static void fixAspectRatio(android.app.Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
