/* Stand-in for the outside AlvaZa SDK class PEScene: only the members this app calls; a still-image scene with its main image, background image or colour, and tag. */
package com.alvaza.models;

public class PEScene {
    private PEImageObject image, background;
    private int backgroundColor;
    private Object tag;

    public PEImageObject getPEImageObject() { return image; }
    public void setPEImage(PEImageObject image) { this.image = image; }
    public PEImageObject getBackground() { return background; }
    public void setBackground(PEImageObject background) { this.background = background; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackground(int color) { backgroundColor = color; background = null; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
}
