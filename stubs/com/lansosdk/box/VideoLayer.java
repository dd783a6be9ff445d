/* Stand-in for the outside LanSong SDK class VideoLayer: only the member this app calls; the main video of a DrawPadVideoExecute and its export speed. */
package com.lansosdk.box;

public class VideoLayer {
    private volatile float speed = 1f;

    public void setSpeedForExecute(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
