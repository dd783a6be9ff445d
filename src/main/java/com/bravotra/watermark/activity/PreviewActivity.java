/*
 * Shows one finished media file, whose path arrives in the "result_media_file" extra, under a
 * header titled from R.string.preview. The MediaObject's type picks the body: a video gets
 * ShowVideoFragment and anything else gets ShowPictureFragment, both in R.id.video_container. Only
 * the video fragment is kept in a field, so back presses can be forwarded to it.
 */
package com.bravotra.watermark.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bravotra.watermark.R;
import com.bravotra.watermark.fragment.HeadFragment;
import com.bravotra.watermark.fragment.ShowPictureFragment;
import com.bravotra.watermark.fragment.ShowVideoFragment;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

public class PreviewActivity extends AppCompatActivity {
    private ShowVideoFragment videoFragment;
    public PreviewActivity(){
        super(R.layout.activity_preview);
    }

    @Override
    public void onBackPressed() {
        // videoFragment stays null when the body is a picture, so only a video body hears about
        // the back press, and it hears before the default handling closes the screen.
        if (videoFragment !=null ) {
            videoFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragments back from the saved state, so only the field is
        // pointed at the restored video fragment.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.video_container);
            if (restored instanceof ShowVideoFragment) {
                videoFragment = (ShowVideoFragment) restored;
            }
            return;
        }
        HeadFragment headFragment = HeadFragment.newInstance(R.string.preview);
        String mediaFile = getIntent().getStringExtra("result_media_file");
        MediaObject mediaObject = null;
        try {
            // If the MediaObject constructor throws InvalidArgumentException, the catch only
            // prints the trace, and no fragment is added, not even the header.
            mediaObject = new MediaObject(mediaFile);
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                videoFragment = ShowVideoFragment.newInstance(mediaObject);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.head_container,headFragment)
                        .add(R.id.video_container, videoFragment)
                        .commit();
            } else {
                ShowPictureFragment pictureFragment = ShowPictureFragment.newInstance(mediaObject);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.head_container, headFragment)
                        .add(R.id.video_container,pictureFragment)
                        .commit();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }
}
