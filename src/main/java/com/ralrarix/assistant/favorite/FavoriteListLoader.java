/*
 * Pages favorites through BasePageLoader by creating a FavoriteListRequest that reports back to
 * this loader as both success and error listener.
 */
package com.ralrarix.assistant.favorite;

import com.yxcorp.networking.NetworkRequest;
import com.ralrarix.assistant.http.BasePageLoader;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.model.MusicItemResponse;

final class FavoriteListLoader extends BasePageLoader<MusicItemResponse, MusicItem>{
    @Override
    protected final NetworkRequest<MusicItemResponse> createRequest() {
        return new FavoriteListRequest(this,this);
    }

    FavoriteListLoader(){}
}
