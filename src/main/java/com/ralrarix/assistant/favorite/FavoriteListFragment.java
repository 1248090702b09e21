/*
 * Lists favorited music and lets the user play or delete entries. Data comes from FavoriteLoader,
 * which reads records from the local database. Rows come from a LocalMusicAdapter whose delete and
 * play hooks are overridden. A delete first removes the row, then the local favorite record, then
 * sends a UserRecordRequest, and finally reports analytics.
 */
package com.ralrarix.assistant.favorite;

import com.google.gson.Gson;
import com.yxcorp.networking.page.PageList;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.task.UserRecordRequest;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.fragment.BaseListFragment;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.LocalMusicAdapter;
import com.ralrarix.assistant.music.loader.MusicUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏的音乐列表
 */
public class FavoriteListFragment extends BaseListFragment<Music> {

    @Override
    protected final BaseAdapter<Music> createAdapter() {
        return new LocalMusicAdapter(getActivity()) {
            @Override
            public final void deleteMusic(String name, Music music) {
                // Removing the row first means the num reported below already excludes this item:
                // with three favorites, deleting one reports "2".
                removeItem(music);
                // Uses the same MusicUtils.buildFileName key that FavoriteViewHolder stores as the
                // record identity, so the two must keep producing the same key for the delete to
                // find the record.
                App.getFavoriteManager().removeRecord(MusicUtils.buildFileName(music));
                UserRecordRequest request = new UserRecordRequest();
                request.name = music.mName;
                request.identity = MusicUtils.buildFileName(music);
                request.type = DownloadRequest.Type.MUSIC.ordinal();
                request.extra = new Gson().toJson(music);
                // Operation 1 is sent here, while the add path in FavoriteViewHolder sends 0 with
                // the same identity, type and JSON extra.
                request.operation = 1;
                request.run();
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", music.mName);
                map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                map.put("type", "music");
                map.put("num", String.valueOf(getAdapter().getItemCount()));
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "deleteFavorite", map);
            }

            @Override
            public final void trackPlay(Music music) {
                // Unlike in the delete event, num here is the full current item count.
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", music.mName);
                map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                map.put("type", "music");
                map.put("num", String.valueOf(getAdapter().getItemCount()));
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "playFavorite", map);
            }
        };
    }

    @Override
    protected final PageList<?, Music> createDataSource() {
        return new FavoriteLoader();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.common_list_fragment_with_official;
    }

    /**
     * Releases the page list after the base teardown; pageList may be null, so it is checked
     * first.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pageList != null) {
            pageList.release();
        }
    }
}
