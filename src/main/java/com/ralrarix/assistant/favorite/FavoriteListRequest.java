/*
 * Builds the favorites response from the local database rather than from the network body.
 * parseResponse reloads default and custom sound records into FavoriteManager, rebuilds its
 * identity index and maps each record to a MusicItem.
 */
package com.ralrarix.assistant.favorite;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.download.DownloadRequest.Type;
import com.ralrarix.assistant.http.request.BaseJsonRequest;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.model.MusicItemResponse;

import java.util.ArrayList;
import java.util.List;

final class FavoriteListRequest extends BaseJsonRequest<MusicItemResponse> {
    @Override
    protected final MusicItemResponse parseResponse(NetworkResponse response) {
        // Parsing also refreshes the shared FavoriteManager, so its list and identity index match
        // the items this response delivers.
        FavoriteManager mgr=App.getFavoriteManager();
        int[] types=new int[]{Type.DEFAULT_SOUND.ordinal(),Type.CUSTOM_SOUND.ordinal()};
        mgr.records = DatabaseManager.getInstance().loadCustomUserRecords(types);
        mgr.recordsByIdentity.clear();
        for (UserRecord userRecord : mgr.records) {
            mgr.recordsByIdentity.put(userRecord.getIdentity(), userRecord);
        }
        List<UserRecord> records=mgr.records;
        MusicItemResponse musicItemResponse = new MusicItemResponse();
        // With a null or empty record list, items is never assigned on the response, rather than
        // being set to an empty list.
        if (records != null && !records.isEmpty()) {
            List<MusicItem> items = new ArrayList<MusicItem>();
            for (UserRecord record : records) {
                MusicItem item = new MusicItem();
                item.mFilePath = record.getIdentity();
                item.mName = record.getName();
                // The record type fills both mType and mFileType, so checks on either field in the
                // view holder agree.
                item.mType = record.getType();
                item.mFileType = record.getType();
                item.mExtra = record.getExtra();
                items.add(item);
            }
            musicItemResponse.items = items;
        }
        return musicItemResponse;
    }

    public FavoriteListRequest(Response.Listener<MusicItemResponse> successListener, Response.ErrorListener errorListener) {
        super(successListener, errorListener);
    }
}
