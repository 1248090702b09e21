/*
 * Handles a tap on a sound tile; the fragment's enterType picks the behavior. In mode 2 it toggles
 * playback: a playing sound is paused and a stop is reported, and a paused current sound is
 * resumed after a progress report. Any other sound starts playing and the whole list redraws.
 * Modes 1 and 3 send a favorite request for the sound, log addFavorite, save a UserRecord at the
 * fragment's position and finish the activity. Any other enterType does nothing.
 */
package com.ralrarix.assistant.music;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.protocol.message.nano.FavoriteRecord;
import com.umeng.analytics.MobclickAgent;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.PlayerControl;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.task.UserRecordRequest;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.connection.task.MusicStopTask;
import com.ralrarix.assistant.connection.task.PlayProgressReport;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.download.DownloadRequest.Type;
import com.ralrarix.assistant.model.MusicItem;

import java.util.HashMap;
import java.util.Map;

final class SoundItemClickListener implements View.OnClickListener {

    final SoundItemHolder holder;
    final MusicItem item;
    final PlayerControl player;
    final TextView nameView;

    SoundItemClickListener(SoundItemHolder holder, MusicItem item, PlayerControl player, TextView nameView) {
        this.holder = holder;
        this.item = item;
        this.player = player;
        this.nameView = nameView;
    }

    @Override
    public final void onClick(View v) {
        switch (holder.fragment.enterType) {
            case 2: {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", item.mName);
                map.put("connected", String.valueOf(ConnectionManager.getInstance().isConnected()));
                MobclickAgent.onEvent(holder.fragment.getContext(), "playSound", map);
                try {
                    // Pausing needs both checks: the player is playing this item's type, and its
                    // current path is this file's.
                    if (player.isPlayingType(item.mType) && item.mFilePath.equals(player.getCurrentPath())) {
                        player.pause();
                        new MusicStopTask(player.getCurrentPosition(), item.mFilePath, Type.DEFAULT_SOUND.ordinal()).run();
                        holder.showUnselected(nameView);
                        // break leaves the switch, so no download task runs after a pause.
                        break;
                    } else {
                        // Same file but not playing as this type: its current position is
                        // reported, then playback resumes from there.
                        if (item.mFilePath.equals(player.getCurrentPath())) {
                            holder.showSelected(nameView);
                            new PlayProgressReport(player.getCurrentPosition(), item.mFilePath, Type.DEFAULT_SOUND.ordinal()).run();
                            player.resume();
                            break;
                        } else {
                            // A different file starts playing, and the full redraw rebinds every
                            // tile, so the old highlight is cleared and the new one set.
                            player.play(new PlayItem(item.mFilePath, Type.DEFAULT_SOUND.ordinal()));
                            holder.fragment.adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the player shows as a short toast with its message;
                    // control then goes on to the download task below.
                    Toast.makeText(holder.fragment.getContext(),
                            "文件打开出错 " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Reached only when a new sound is started or opening it failed
                new DownloadTask(item.mFilePath, Type.DEFAULT_SOUND.ordinal()).run();
                break;
            }
            case 3: {
                // The record currently stored at the fragment's position is copied into a
                // FavoriteRecord, which travels with the request as its record field.
                UserRecord favoriteRecord = App.getFavoriteManager().getRecords().get(holder.fragment.position);
                FavoriteRecord remoteRecord = new FavoriteRecord();
                remoteRecord.type = Type.DEFAULT_SOUND.ordinal();
                remoteRecord.name = favoriteRecord.getName();
                remoteRecord.identity = favoriteRecord.getIdentity();
                remoteRecord.description = "";
                remoteRecord.extra = "";
                remoteRecord.position = -1;
                remoteRecord.lastModifiedTimestamp = System.currentTimeMillis();

                UserRecordRequest request = new UserRecordRequest();
                request.name = item.mName;
                request.identity = item.mFilePath;
                // Mode 3 sends operation 2 along with the stored record; mode 1 sends operation 0
                // and no record.
                request.operation = 2;
                request.type = Type.DEFAULT_SOUND.ordinal();
                request.record = remoteRecord;
                request.run();

                Map<String, String> map = new HashMap<String, String>();
                map.put("name", item.mName);
                map.put("type", "sound");
                MobclickAgent.onEvent(holder.fragment.getContext(), "addFavorite", map);

                // The local record mirrors the request's identity, name and type, and takes the
                // fragment's position as its slot.
                UserRecord record = new UserRecord();
                record.setIdentity(item.mFilePath);
                record.setName(item.mName);
                record.setType(Type.DEFAULT_SOUND.ordinal());
                record.setPosition(holder.fragment.position);
                record.setLastModifiedTimestamp(System.currentTimeMillis());
                App.getFavoriteManager().saveRecord(record);

                // The activity closes right after saving, so getActivity() must still return the
                // host here.
                holder.fragment.getActivity().finish();
                break;
            }
            // Same steps as mode 3, except that operation 0 is sent and no stored record is copied
            // or attached.
            case 1: {
                UserRecordRequest request = new UserRecordRequest();
                request.name = item.mName;
                request.identity = item.mFilePath;
                request.operation = 0;
                request.type = Type.DEFAULT_SOUND.ordinal();
                request.run();
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", item.mName);
                map.put("type", "sound");
                MobclickAgent.onEvent(holder.fragment.getContext(), "addFavorite", map);

                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("name", item.mName);
                eventMap.put("type", "sound");
                MobclickAgent.onEvent(holder.fragment.getContext(), "addFavorite", eventMap);

                UserRecord record = new UserRecord();
                record.setIdentity(item.mFilePath);
                record.setName(item.mName);
                record.setType(Type.DEFAULT_SOUND.ordinal());
                record.setPosition(holder.fragment.position);
                record.setLastModifiedTimestamp(System.currentTimeMillis());
                App.getFavoriteManager().saveRecord(record);

                holder.fragment.getActivity().finish();
                break;
            }
        }
    }
}
