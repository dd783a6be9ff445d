/*
 * Wraps one MediaRecorder. Call setOutputPath before startRecording, which creates and starts a
 * recorder; stopRecording ends and releases it. recording is true only between a successful start
 * and the next stop.
 */
package com.solnero.androidwatermark.util;

import android.media.MediaRecorder;

/* Records the microphone to an AAC file. */
public class AudioRecorder2 {
    private MediaRecorder recorder;
    private String outputPath;
    private boolean recording;

    public void setOutputPath(String path) { outputPath = path; }
    public boolean isRecording() { return recording; }

    public void startRecording() {
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so a failed start leaves it false.
            recording = true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) return;
        // stop() throws when called before any data was recorded, for example right after start;
        // release still runs after it.
        try { recorder.stop(); } catch (RuntimeException ignored) {}
        recorder.release();
        recorder = null;
        recording = false;
    }
}
