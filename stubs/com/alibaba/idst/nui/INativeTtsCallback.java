/* Stand-in for the outside Alibaba NUI SDK interface INativeTtsCallback: only the members this app calls; receives synthesis events and audio chunks. */
package com.alibaba.idst.nui;

public interface INativeTtsCallback {
    enum TtsEvent { TTS_EVENT_START, TTS_EVENT_END, TTS_EVENT_PAUSE, TTS_EVENT_RESUME, TTS_EVENT_ERROR }

    void onTtsEventCallback(TtsEvent event, String taskId, int retCode);

    void onTtsDataCallback(String info, int infoLen, byte[] data);

    void onTtsVolCallback(int volume);
}
