package com.ralrarix.assistant.model;

import com.google.gson.annotations.SerializedName;
import com.yxcorp.networking.page.ListResponse;

import java.util.List;

/**
 * A page of sound entries; it is always the last page.
 */
public class MusicItemResponse implements ListResponse<MusicItem> {
    @SerializedName("items")
    public List<MusicItem> items;

    @Override
    public List<MusicItem> getItems() {
        return items;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
