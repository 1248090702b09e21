package com.ralrarix.assistant.music.loader;

import com.android.volley.Response;
import com.ralrarix.assistant.http.request.ApiRequest;
import com.ralrarix.assistant.model.Music;

import java.util.Map;

/**
 * Asks the music API for a BGM track's playable URL; the answer is the track as JSON.
 */
final class MusicUrlRequest extends ApiRequest<Music> {

    MusicUrlRequest(String url, Map<String, String> params, Response.Listener<Music> listener,
                    Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }
}
