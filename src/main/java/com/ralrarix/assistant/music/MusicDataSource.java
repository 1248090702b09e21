/*
 * Source of tracks that a player pulls one at a time.
 */
package com.ralrarix.assistant.music;

import com.ralrarix.assistant.model.Music;

public interface MusicDataSource {

    Music next();
}
