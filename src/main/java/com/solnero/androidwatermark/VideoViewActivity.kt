/*
 * Plays the video whose URI string arrives in the "video_uri" extra, looping it once prepared and
 * pausing it when the view is tapped.
 */
package com.solnero.androidwatermark

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class VideoViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)
        val url = intent.getStringExtra("video_uri")
        val videoView = findViewById<VideoView>(R.id.vv_content)
        videoView.setVideoURI(Uri.parse(url))
        // Playback starts only after the player is prepared, and looping makes it restart at the
        // end instead of stopping.
        videoView.setOnPreparedListener { mediaPlayer: MediaPlayer ->
            mediaPlayer.isLooping = true
            mediaPlayer.start()
        }
        // A tap only pauses.
        videoView.setOnClickListener { v: View? ->
            videoView.pause()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
