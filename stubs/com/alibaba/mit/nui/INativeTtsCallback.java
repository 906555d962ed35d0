// Stands in for the NUI speech SDK's TTS callback: task events, PCM data and volume.
package com.alibaba.mit.nui;

public interface INativeTtsCallback {
    enum TtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_CANCEL,
        TTS_EVENT_PAUSE,
        TTS_EVENT_RESUME,
        TTS_EVENT_ERROR
    }

    void onTtsEventCallback(TtsEvent event, String taskId, int retCode);

    void onTtsDataCallback(String info, int infoLength, byte[] data);

    void onTtsVolCallback(int volume);
}
