package com.ralrarix.assistant.music;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the audio entries that MusicFileScanService reads from the media store.
 */
final class MusicRetriever {
    final ContentResolver contentResolver;
    final List<MusicItem> entries = new ArrayList<MusicItem>();

    MusicRetriever(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * One audio file of the media store; path is its file path (the _data column).
     */
    static final class MusicItem {
        final long id;
        final String artist;
        final String title;
        final String album;
        final long duration;
        final String path;

        MusicItem(long id, String artist, String title, String album, long duration, String path) {
            this.id = id;
            this.artist = artist;
            this.title = title;
            this.album = album;
            this.duration = duration;
            this.path = path;
        }
    }
}
