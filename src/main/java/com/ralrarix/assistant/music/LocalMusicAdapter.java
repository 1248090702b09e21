/*
 * Backs the downloaded-music list: each track gets a LocalMusicViewHolder, and an item with id -1
 * gets a placeholder row. playingIndex marks the row drawn as playing; click listeners set it,
 * deleteMusic shifts it, and EventBus player events re-find it by track id while the adapter is
 * attached.
 */
package com.ralrarix.assistant.music;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.task.RecordDeleteTask;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicAdapter extends BaseAdapter<Music> {

    /**
     * Position of the row drawn as playing, or -1 for none.
     */
    int playingIndex = -1;
    /**
     * Download-type code for music, which the holder compares with the player's current type.
     */
    final int musicType = DownloadRequest.Type.MUSIC.ordinal();

    Activity activity;

    public LocalMusicAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration is paired with unregistering on detach, so the bus holds this adapter only
        // while a list shows it.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final int itemType(int position) {
        // Type 5 matches the mId -1 placeholder that MusicListRequest appends; every other item
        // uses type 0, and newHolder sends every type except 5 to LocalMusicViewHolder.
        return getItem(position).mId != -1 ? 0 : 5;
    }

    @Override
    public final BaseViewHolder<Music> newHolder(ViewGroup viewGroup, int type) {
        switch (type) {
            case 5:
                return new PlaceholderViewHolder<Music>(viewGroup);
            default:
                return new LocalMusicViewHolder(this, viewGroup);
        }
    }

    public void trackPlay(Music music) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", music.mName);
        map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
        MobclickAgent.onEvent(this.activity, "playHistoryMusic", map);
    }

    public void deleteMusic(String filename, Music musicToDelete) {
        // The playing index follows its row up when a row above it goes, and clears with its row.
        int index = getItems().indexOf(musicToDelete);
        if (index >= 0 && index < playingIndex) {
            playingIndex--;
        } else if (index == playingIndex) {
            playingIndex = -1;
        }
        removeItem(musicToDelete);
        new File(App.getFileDir() + filename).delete();

        Map<String, String> umengData = new HashMap<String, String>();
        umengData.put("name", musicToDelete.mName);
        umengData.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
        MobclickAgent.onEvent(this.activity, "deleteHistoryMusic", umengData);

        // A stored record for this file, if there is one, is marked with operation 1 and the
        // current time rather than removed.
        Record record = DatabaseManager.getInstance().getRecord(filename);
        if (record != null) {
            record.setOperation(1);
            record.setLastModifiedTimestamp(System.currentTimeMillis());
            DatabaseManager.getInstance().insertOrReplaceRecord(record);
        }
        App.getDownloadManager().removeDownload(filename);
        new RecordDeleteTask(filename).run();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PlayerEvent event) {
        if (event.state == PlayerEvent.State.STOP) {
            notifyDataSetChanged();
            playingIndex = -1;
            return;
        }
        // The cached index is searched again only when it is unset or points at another track, and
        // it keeps its old value if no item has the event's id; with ids [7, 9, 4] and event id 4
        // it becomes 2.
        if ((playingIndex == -1) || (getItem(playingIndex) == null)
                || (getItem(playingIndex).mId != event.music.mId)) {
            List<Music> musics = getItems();
            int index = 0;
            while (index < musics.size()) {
                if (musics.get(index).mId == event.music.mId) {
                    playingIndex = index;
                    break;
                }
                index += 1;
            }
        }
        notifyDataSetChanged();
    }

}
