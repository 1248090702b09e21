/*
 * Builds the favorite music list from stored user records instead of the response body.
 * parseResponse loads the records of the MUSIC type from DatabaseManager. It turns each record's
 * JSON extra, which FavoriteViewHolder writes with Gson, back into a Music. With no records, the
 * response is returned as newly constructed, with musics never assigned.
 */
package com.ralrarix.assistant.favorite;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.http.request.BaseJsonRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库中取收藏的音乐
 */
final class FavoriteRecordsRequest extends BaseJsonRequest {

    private Gson gson;

    public FavoriteRecordsRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        gson = new Gson();

    }

    @Override
    protected final MusicListResponse parseResponse(NetworkResponse response) {
        // 从数据库中取出Record，然后返回
        App.getFavoriteManager();
        int[] types = new int[] { DownloadRequest.Type.MUSIC.ordinal() };
        List<UserRecord> records = DatabaseManager.getInstance().loadCustomUserRecords(types);
        MusicListResponse musicListResponse = new MusicListResponse();
        if (records != null && !records.isEmpty()) {
            List<Music> musicList = new ArrayList<Music>();
            for (UserRecord record : records) {
                // Records keep the order the database returns. A malformed extra makes Gson throw
                // JsonSyntaxException, which fails the whole parse.
                Music music = gson.fromJson(record.getExtra(), Music.class);
                musicList.add(music);
            }
            musicListResponse.musics = musicList;
        }
        return musicListResponse;
    }
}
