/*
 * Handles a tap on a whole local music row. Unlike the play button, it never stops playback and
 * may refuse to play while connected. Otherwise it takes the same steps: check the file, open the
 * player screen, play, run a DownloadTask with the track as JSON, and mark the row as playing.
 */
package com.ralrarix.assistant.music;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;

import java.io.File;

final class PlayItemClickListener implements View.OnClickListener {
    final LocalMusicViewHolder holder;
    final File musicFile;
    final Music music;

    PlayItemClickListener(LocalMusicViewHolder holder, File musicFile, Music music) {
        this.holder = holder;
        this.musicFile = musicFile;
        this.music = music;
    }

    @Override
    public final void onClick(View view) {
        // A missing file ends the tap with a toast, before any analytics.
        if (!this.musicFile.exists()) {
            Toast.makeText(this.holder.adapter.activity, this.holder.adapter.activity.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
            return;
        }
        // The play event is logged before the sync check, so a tap that only shows the waiting
        // toast is still counted.
        this.holder.adapter.trackPlay(this.music);

        // While connected, playback waits for syncPending; when not connected it plays at once.
        if ((ConnectionManager.getInstance().isConnected())
                && (!ConnectionManager.getInstance().syncPending)) {
            Toast.makeText(this.holder.getItemView().getContext(), R.string.waiting_for_sync_completed, Toast.LENGTH_SHORT).show();
            return;
        }

        MusicPlayActivity.start(this.music, this.holder.adapter.activity);

        App.getPlayer().play(new PlayItem(this.music));

        new DownloadTask(MusicUtils.buildFileName(this.music),
                DownloadRequest.Type.MUSIC.ordinal(), new Gson().toJson(this.music)).run();

        // All rows are rebound so that the highlight moves to this one.
        this.holder.adapter.playingIndex = this.holder.position;
        this.holder.adapter.notifyDataSetChanged();
    }
}
