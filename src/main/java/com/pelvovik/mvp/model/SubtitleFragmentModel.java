package com.pelvovik.mvp.model;

/** Caption services: speech recognition (AI captions/lyrics) has no engine in this build. */
public class SubtitleFragmentModel {
    public static boolean isVoiceEnable() { return false; }
}
