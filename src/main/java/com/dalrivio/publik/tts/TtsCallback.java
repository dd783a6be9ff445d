/*
 * Told when speech starts (with a saving flag), ends or fails.
 */
package com.dalrivio.publik.tts;

public interface TtsCallback {
    void ttsStart(boolean saving);

    void ttsEnd();

    void ttsError(int code);
}
