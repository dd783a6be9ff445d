/* Stand-in for the outside LanSong SDK class AudioLayer: only the member this app calls; an added audio track and its volume. */
package com.lansosdk.box;

public class AudioLayer {
    public final String path;
    public final long startUs;
    private float volume = 1f;

    public AudioLayer(String path, long startUs) {
        this.path = path;
        this.startUs = startUs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }
}
