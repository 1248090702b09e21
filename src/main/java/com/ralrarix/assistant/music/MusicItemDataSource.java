/*
 * A page loader that gets MusicItemResponse pages of MusicItem by building a SoundCatalogRequest,
 * passing itself as both constructor arguments.
 */
package com.ralrarix.assistant.music;

import com.yxcorp.networking.NetworkRequest;
import com.ralrarix.assistant.http.BasePageLoader;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.model.MusicItemResponse;

final class MusicItemDataSource extends BasePageLoader<MusicItemResponse, MusicItem> {

    @Override
    protected final NetworkRequest<MusicItemResponse> createRequest() {
        return new SoundCatalogRequest(this, this);
    }
}
