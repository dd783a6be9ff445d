/* Stand-in for the outside AlvaZa SDK class AudioRecorder (a microphone device): only the members this app calls; records AAC audio to the file with android.media.MediaRecorder. */
package com.alvaza.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final File mFile;
    private MediaRecorder mRecorder;

    public AudioRecorder(File file) {
        mFile = file;
    }

    public void start() throws IOException {
        if (mFile.getParentFile() != null) mFile.getParentFile().mkdirs();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFile.getAbsolutePath());
        mRecorder.prepare();
        mRecorder.start();
    }

    public void stop() {
        if (mRecorder == null) return;
        try {
            mRecorder.stop();
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
