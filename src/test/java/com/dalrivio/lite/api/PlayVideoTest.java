/*
 * Checks that playVideo starts the preview screen, that the screen hands the file's Uri to a
 * VideoView and starts playback, and that a path whose file no longer exists makes the screen
 * finish.
 */
package com.dalrivio.lite.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.dalrivio.publik.VideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    @Test
    public void playVideoOpensPreviewPlayingTheFileAndMissingFileCloses() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        File clip = File.createTempFile("clip", ".mp4");
        SdkEntry.playVideo(host, clip.getPath());
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), i.getComponent().getClassName());
        VideoPreviewActivity a = Robolectric.buildActivity(VideoPreviewActivity.class, i).setup().get();
        // The VideoView is expected as the first child of the content root; its Robolectric shadow
        // records the Uri it was given and its play state.
        ShadowVideoView sv = shadowOf((VideoView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        // The shadow's Uri string is null until one is set, so it is parsed only when present
        // before being compared with the file Uri.
        assertEquals(Uri.fromFile(clip), sv.getVideoURIString() == null ? null : Uri.parse(sv.getVideoURIString()));
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        // Deleting the temp file and opening the same path again takes the missing-file branch.
        clip.delete();
        SdkEntry.playVideo(host, clip.getPath());
        assertTrue(Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().isFinishing());
    }
}
