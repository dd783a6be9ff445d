package com.pelvovik.model.flower;

/** A "flower text" look: fill and outline colours applied over a caption's own style. */
public class Flower {
    private final String mName;
    private final int mTextColor, mOutlineColor;

    public Flower(String name, int textColor, int outlineColor) {
        mName = name;
        mTextColor = textColor;
        mOutlineColor = outlineColor;
    }

    public String getName() { return mName; }

    public int getTextColor() { return mTextColor; }

    public int getOutlineColor() { return mOutlineColor; }

    public Flower copy() { return new Flower(mName, mTextColor, mOutlineColor); }
}
