/*
 * Carries a player state change, either with the affected music or with a numeric type and a
 * message. While registered, CustomMusicAdapter redraws every row on each event of this type,
 * whatever its state.
 */
package com.ralrarix.assistant.event;

import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;

/**
 * state change.
 */
public final class PlayerEvent {

    /**
     * 播放器的状态
     */
    public enum State {
        PLAY,
        PAUSE,
        RESUME,
        STOP,
        COMPLETED
    }

    public State state;
    public Music music;
    public int type;
    public String message;

    /**
     * Music events always record the MUSIC type's ordinal as their type.
     */
    public PlayerEvent(Music music, State state) {
        this.state = state;
        this.music = music;
        this.type = DownloadRequest.Type.MUSIC.ordinal();
    }

    public PlayerEvent(State state, int type, String message) {
        this.state = state;
        this.type = type;
        this.message = message;
    }
}
