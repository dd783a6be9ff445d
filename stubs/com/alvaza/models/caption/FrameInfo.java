/* Stand-in for the outside AlvaZa SDK class FrameInfo: one frame of an animated caption background (time in ms, picture path). */
package com.alvaza.models.caption;

public class FrameInfo {
    public int time;
    public String pic;

    public FrameInfo(int time, String pic) { this.time = time; this.pic = pic; }
}
