/*
 * Records audio to a file path and reports a current volume level.
 */
package com.ralrarix.assistant.recorder;

public interface Recorder {
    void stop();
    void start(String path);
    int getVolume();
}
