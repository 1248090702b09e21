package com.ralrarix.assistant.model;

import com.google.gson.annotations.SerializedName;
import com.yxcorp.networking.page.ListResponse;

import java.util.List;

/**
 * A page of tracks. pcursor names the next page of the music API; empty or "no_more" ends it.
 */
public class MusicListResponse implements ListResponse<Music> {
    @SerializedName("musics")
    public List<Music> musics;
    @SerializedName("pcursor")
    public String pcursor;

    @Override
    public List<Music> getItems() {
        return musics;
    }

    @Override
    public boolean hasMore() {
        return pcursor != null && !pcursor.isEmpty() && !"no_more".equals(pcursor);
    }
}
