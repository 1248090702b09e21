/*
 * Loads the native "voicechange" library once when the class is initialised and wraps its calls:
 * an engine handle is configured through the native setters for sample rate, channels, tempo and
 * pitch, then byte buffers go through processAudio.
 */
package com.example.temp.voicechange;

public class VoiceChange {
    static {
        try {
            System.loadLibrary("voicechange");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int channelCount;
    // The engine from init(); every native call takes it.
    public int handle;
    /**
     * Static, so processing is serialized across every instance, not only per object.
     */
    public static final Object lock = new Object();// 同步锁

    public native int init();// 初始化

    public native void setSampleRate(int handle, int sampleRate);

    public native void setChannels(int handle, int channels);

    public native void setTempoChange(int handle, int newTempo);// 设置变快或变慢

    public native void setPitchSemiTones(int handle, int newPitch);// 设置升降调

    private native byte[] processData(int handle, byte[] data, int size, int changeMode);

    public final byte[] processAudio(byte[] data, int length, int changeMode) {
        synchronized (lock) {
            // Only the native processing call is locked; the setters above run without it.
            return processData(this.handle, data, length, changeMode);
        }
    }
}
