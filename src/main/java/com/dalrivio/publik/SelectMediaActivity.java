package com.dalrivio.publik;

import android.app.Activity;

import com.alvaza.models.MediaType;

/* Module album screen as the app's shell uses it: the kind of media last picked. */
public class SelectMediaActivity extends Activity {
    public static MediaType selectType = MediaType.MEDIA_IMAGE_TYPE;
}
