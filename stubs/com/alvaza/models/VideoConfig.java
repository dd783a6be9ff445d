/* Stand-in for the outside AlvaZa SDK class VideoConfig: only the members this app calls; export settings (size from the short side and aspect ratio, bit rate, frame rate, background) and probe results. */
package com.alvaza.models;

public class VideoConfig {
    private int videoWidth, videoHeight, bitRate = 4000000, frameRate = 30, backgroundColor, minSide;
    private float aspectRatio;
    private boolean hasAudio, hwDecoder = true;

    public void setAspectRatio(int minSide, float aspectRatio) {
        this.minSide = minSide;
        this.aspectRatio = aspectRatio;
        if (minSide > 0 && aspectRatio > 0) {
            videoWidth = aspectRatio >= 1 ? Math.round(minSide * aspectRatio) : minSide;
            videoHeight = aspectRatio >= 1 ? minSide : Math.round(minSide / aspectRatio);
        }
    }

    public float getAspectRatio() { return aspectRatio; }
    public void setVideoSize(int width, int height) { videoWidth = width; videoHeight = height; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoEncodingBitRate(int bitRate) { this.bitRate = bitRate; }
    public int getVideoEncodingBitRate() { return bitRate; }
    public void setVideoFrameRate(int frameRate) { this.frameRate = frameRate; }
    public int getVideoFrameRate() { return frameRate; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void enableHWDecoder(boolean enable) { hwDecoder = enable; }
    public void setHasAudio(boolean hasAudio) { this.hasAudio = hasAudio; }
    public boolean hasAudio() { return hasAudio; }
}
