package com.ralrarix.assistant.favorite;

import com.yxcorp.networking.NetworkRequest;
import com.ralrarix.assistant.http.BasePageLoader;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.model.MusicItemResponse;

final class FavoriteListLoader extends BasePageLoader<MusicItemResponse, MusicItem>{
    @Override
    protected final NetworkRequest<MusicItemResponse> createNetworkRequest() {
        return new FavoriteListRequest(this,this);
    }

    private FavoriteListLoader(){}

    /**
     * The byte parameter only separates this package-visible constructor from the private one.
     */
    FavoriteListLoader(byte unused){
        this();
    }
}
