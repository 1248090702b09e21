/*
 * Builds each page request for a track list: the category endpoint with enterType and categoryId,
 * or the search endpoint with the keyword, plus the cursor and a page size of 20.
 */
package com.ralrarix.assistant.music.category;

import com.yxcorp.networking.NetworkRequest;
import com.ralrarix.assistant.http.BasePageLoader;
import com.ralrarix.assistant.http.request.ApiRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicListResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages the tracks of one category of the music API or, when keyword is set, of a keyword search.
 * Each page sends the previous page's pcursor.
 */
public final class MusicCategoryRequest extends BasePageLoader<MusicListResponse, Music> {
    private final Map<String, String> params = new HashMap<String, String>();
    public String keyword;

    public MusicCategoryRequest(int enterType, long categoryId) {
        params.put("enterType", String.valueOf(enterType));
        params.put("categoryId", String.valueOf(categoryId));
    }

    public MusicCategoryRequest(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected final NetworkRequest<MusicListResponse> createRequest() {
        // Copied so that a keyword added for one request does not stay in params if keyword is
        // later cleared.
        Map<String, String> pageParams = new HashMap<String, String>(params);
        // The first page, or one with no earlier page, sends an empty cursor.
        pageParams.put("pcursor", isFirstPage() || getLatestPage() == null ? "" : getLatestPage().pcursor);
        pageParams.put("count", "20");
        String url = "http://api.assistant.example/rest/n/livesupport/music/category";
        // Any non-null keyword, even an empty one, switches to search; category params, if they
        // were set, are sent too.
        if (keyword != null) {
            url = "http://api.assistant.example/rest/n/livesupport/music/search";
            pageParams.put("keyword", keyword);
        }
        return new ApiRequest<MusicListResponse>(url, pageParams, this, this) {
        };
    }
}
