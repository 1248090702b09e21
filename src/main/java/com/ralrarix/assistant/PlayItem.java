/*
 * One thing to play: either a path paired with a DownloadRequest type ordinal, or a Music whose
 * type is fixed to MUSIC.
 */
package com.ralrarix.assistant;

import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;

public final class PlayItem {
    public String path;
    public int type;
    public Music music;

    public PlayItem(String path,int type) {
        this.type = type;
        this.path = path;
    }

    /**
     * The path stays null here because the player builds the file path from the music itself.
     */
    public PlayItem(Music music) {
        this.music = music;
        this.type = DownloadRequest.Type.MUSIC.ordinal();
    }
}
