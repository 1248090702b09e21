/*
 * Builds the local music list without reading the network reply: parseResponse takes the
 * downloaded tracks from MusicUtils and wraps them in a MusicListResponse.
 */
package com.ralrarix.assistant.music;

import com.android.volley.NetworkResponse;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.http.request.BaseJsonRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicListResponse;
import com.ralrarix.assistant.music.loader.MusicUtils;

import java.util.List;

final class MusicListRequest extends BaseJsonRequest {

    public MusicListRequest(com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected final Object parseResponse(NetworkResponse networkResponse) {
        List<Music> downloadedMusics = MusicUtils.getDownloadedMusics();
        // While the player is playing, an extra item with mId -1 is appended and shown through
        // LocalMusicAdapter's placeholder type, so the list from getDownloadedMusics must accept
        // additions.
        if (App.getPlayer().isPlaying()) {
            // Placeholder item, shown with its own view type
            Music placeHolder = new Music();
            placeHolder.mId = -1;
            downloadedMusics.add(placeHolder);
        }
        MusicListResponse response = new MusicListResponse();
        response.musics = downloadedMusics;
        return response;
    }
}
