/*
 * Confirms a deletion: closes the dialog, builds the stored file name with
 * MusicUtils.buildFileName, and passes it with the track to the row's
 * LocalMusicAdapter.deleteMusic, which removes the row, the file and its download.
 */
package com.ralrarix.assistant.music;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;

final class ConfirmDeleteListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Music music;
    final LocalMusicViewHolder holder;

    ConfirmDeleteListener(LocalMusicViewHolder holder, AlertDialog dialog, Music music) {
        this.holder = holder;
        this.dialog = dialog;
        this.music = music;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        String filename = MusicUtils.buildFileName(music);

        holder.adapter.deleteMusic(filename, music);
    }
}
