/*
 * Page loader for favorited music whose request reads records from the local database rather than
 * from the network payload.
 */
package com.ralrarix.assistant.favorite;

import com.yxcorp.networking.NetworkRequest;
import com.ralrarix.assistant.http.BasePageLoader;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicListResponse;

/**
 * 收藏音乐列表的Loader
 */
final class FavoriteLoader extends BasePageLoader<MusicListResponse, Music> {
    @Override
    protected final NetworkRequest<MusicListResponse> createRequest() {
        // The loader is both the success and the error listener, so results and failures both
        // return to it.
        return new FavoriteRecordsRequest(this, this);
    }
}
