/*
 * Pages the local music list by creating a MusicListRequest whose success and error callbacks both
 * go to this loader.
 */
package com.ralrarix.assistant.music;

import com.yxcorp.networking.NetworkRequest;
import com.ralrarix.assistant.http.BasePageLoader;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicListResponse;

final class MusicPageLoader extends BasePageLoader<MusicListResponse, Music> {

    @Override
    protected final NetworkRequest<MusicListResponse> createRequest() {
        return new MusicListRequest(this, this);
    }

}
