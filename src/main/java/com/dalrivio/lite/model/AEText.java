package com.dalrivio.lite.model;

/** Text and font picked for an AE text layer. */
public class AEText {
    private final String text, ttf;
    private final int ttfIndex;

    public AEText(String text, String ttf, int ttfIndex) {
        this.text = text;
        this.ttf = ttf;
        this.ttfIndex = ttfIndex;
    }

    public String getText() { return text; }

    public String getTtf() { return ttf; }

    public int getTtfIndex() { return ttfIndex; }
}
