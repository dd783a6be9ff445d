/*
 * Writes a ConfigData with several fields set into a Parcel, reads it back through CREATOR and
 * checks that each field comes back unchanged.
 */
package com.solnero.androidwatermark.dalrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigDataTest {
    /** The settings the SDK helpers read come back from a parcel as they were set. */
    @Test
    public void sdkSettingsSurviveParcel() {
        ConfigData data = new ConfigData();
        data.mediaCountLimit = 9;
        data.enableAlbum = true;
        data.trailerPath = "/sdcard/trailer.mp4";
        data.videoDuration = 2.5f;
        data.valueN0Upper = 7;
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote; without
        // this, reading would begin at the end.
        parcel.setDataPosition(0);
        ConfigData copy = ConfigData.CREATOR.createFromParcel(parcel);
        assertEquals(9, copy.mediaCountLimit);
        assertTrue(copy.enableAlbum);
        assertEquals("/sdcard/trailer.mp4", copy.trailerPath);
        // A delta of 0 means the float must come back exactly.
        assertEquals(2.5f, copy.videoDuration, 0f);
        assertEquals(7, copy.valueN0Upper);
    }
}
