/*
 * Fills a track's playable URL and lyrics URL from a music API answer, then passes the caller's
 * listeners on to the lyrics load.
 */
package com.ralrarix.assistant.music.loader;

import android.text.TextUtils;

import com.android.volley.Response;
import com.ralrarix.assistant.model.Music;

/**
 * Copies the URL from the music API's answer onto the track, then loads its lyrics.
 */
final class MusicUrlListener implements Response.Listener<Music> {
    final Music music;
    final Response.Listener<Music> listener;
    final Response.ErrorListener errorListener;

    MusicUrlListener(Music music, Response.Listener<Music> listener, Response.ErrorListener errorListener) {
        this.music = music;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(Music response) {
        music.mUrl = response.mUrl;
        // An answer without a lyrics URL keeps the one the track already had.
        if (!TextUtils.isEmpty(response.mLrcUrl)) {
            music.mLrcUrl = response.mLrcUrl;
        }
        // The caller's listeners are not called here; they go to loadLyrics.
        MusicUtils.loadLyrics(music, listener, errorListener);
    }
}
