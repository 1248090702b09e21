/*
 * Feeds Music rows to MusicViewHolder and keeps the list state shared by every row. It registers
 * itself on the EventBus when constructed and unregisters when detached from a RecyclerView.
 * Player events move playingPosition to the track being played and redraw the list. A result event
 * of type 205 decodes a track, starts a DownloadTask and opens MusicPlayActivity. The holders read
 * and write activity, playingPosition, playingAnimation and downloading directly.
 */
package com.ralrarix.assistant.music;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.protocol.message.nano.FileMessage;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.event.ResultEvent;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MusicListAdapter extends BaseAdapter<Music> {

    /**
     * Context the holders use to start MusicPlayActivity and to log analytics events.
     */
    Activity activity;

    /**
     * 播放列表当前播放的项的索引索引
     */
    int playingPosition = -1;

    /**
     * Animation drawable of the row last bound as playing. A holder compares its button's drawable
     * to this by identity to decide whether a click stops playback.
     */
    AnimationDrawable playingAnimation;

    public MusicListAdapter(Activity activity) {
        this.activity = activity;
        // Stays registered until onDetachedFromRecyclerView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final BaseViewHolder<Music> newHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(this, parent);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where notifyDataSetChanged may be
     * called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(PlayerEvent playerEvent) {
        // Any exception, such as a non-STOP event whose music is null, is swallowed, and the list
        // is then not redrawn.
        try {
            if (playerEvent.state == PlayerEvent.State.STOP) {
                // Rows are rebound on a later layout pass, so the -1 set just after is what they
                // see.
                notifyDataSetChanged();
                playingPosition = -1;
            } else {
                //正在播放的位置未知或不匹配时,在列表中查找
                if (playingPosition == -1 ||
                        getItem(playingPosition) == null ||
                        getItem(playingPosition).mId != playerEvent.music.mId) {
                    // Linear search by mId. With ids [7, 9, 12] and an event for id 9,
                    // playingPosition becomes 1. When no id matches, the previous value is kept.
                    List<Music> sources = getItems();
                    for (int i = 0; i < sources.size(); i++) {
                        Music music = sources.get(i);
                        if (music.mId == playerEvent.music.mId) {
                            playingPosition = i;
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * One flag for the whole list, so only one row-started download runs at a time. Holders set it
     * when a download starts and clear it on cancel, failure, success or a preparation error.
     */
    boolean downloading;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ResultEvent resultEvent) {
        // Only payload type 205 is handled; its body holds a FileMessage whose extra JSON is a
        // Music.
        switch (resultEvent.payload.type) {
            case 205:
                try {
                    // mergeFrom parses the body bytes into a new FileMessage; malformed bytes
                    // throw and fall into the empty catch.
                    FileMessage message = com.google.protobuf.nano.MessageNano.mergeFrom(new FileMessage(), resultEvent.payload.body);
                    Gson gson = new Gson();
                    // Gson yields null when extra is null, and then nothing is started.
                    Music music = gson.fromJson(message.info.extra, Music.class);
                    if (music != null) {
                        // run() is called directly here, inside the event handler, before the
                        // player screen is opened.
                        new DownloadTask(MusicUtils.buildFileName(music), DownloadRequest.Type.MUSIC.ordinal(), gson.toJson(music)).run();
                        // Passing the activity means start() adds no new-task flag and plays the
                        // slide-in transition.
                        MusicPlayActivity.start(music, activity);
                    }
                } catch (Exception e) {

                }
                break;
        }
    }
}
