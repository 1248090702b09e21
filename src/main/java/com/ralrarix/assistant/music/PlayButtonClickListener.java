/*
 * Handles the play button of a local music row as a toggle, and a missing file only shows a toast.
 * If the button shows this holder's play animation, playback stops and a MusicStopTask reports the
 * position, file name and music type. Otherwise the player screen opens, the track plays, a
 * DownloadTask runs with the track as JSON, and the row becomes the adapter's playing index.
 */
package com.ralrarix.assistant.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.task.DownloadTask;
import com.ralrarix.assistant.connection.task.MusicStopTask;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;

import java.io.File;

final class PlayButtonClickListener implements View.OnClickListener {
    final LocalMusicViewHolder holder;
    final File musicFile;
    final ImageView playButton;
    final Music music;

    PlayButtonClickListener(LocalMusicViewHolder holder, File musicFile, ImageView playButton, Music music) {
        this.holder = holder;
        this.musicFile = musicFile;
        this.playButton = playButton;
        this.music = music;
    }

    @Override
    public final void onClick(View view) {
        if (!this.musicFile.exists()) {
            Toast.makeText(this.holder.adapter.activity, this.holder.adapter.activity.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
            return;
        }
        // This is an identity test: the drawable is the animation only when bind found this file
        // playing as music.
        if (this.playButton.getDrawable() == this.holder.playAnimation) {
            App.getPlayer().stop();

            new MusicStopTask(App.getPlayer().getCurrentPosition(), MusicUtils.buildFileName(this.music), DownloadRequest.Type.MUSIC.ordinal()).run();

            this.holder.adapter.notifyDataSetChanged();
            return;
        }
        MusicPlayActivity.start(this.music, this.holder.adapter.activity);
        App.getPlayer().play(new PlayItem(this.music));

        new DownloadTask(MusicUtils.buildFileName(this.music),
                DownloadRequest.Type.MUSIC.ordinal(),
                new Gson().toJson(this.music)).run();

        // playingIndex is set before notifyDataSetChanged so the rebind highlights this row.
        this.holder.adapter.playingIndex = this.holder.position;
        this.holder.adapter.notifyDataSetChanged();
        this.holder.adapter.trackPlay(this.music);

    }
}
