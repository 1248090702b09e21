/*
 * Dismisses the delete confirmation dialog and does nothing else; DeleteButtonClickListener
 * attaches it to that dialog's cancel button.
 */
package com.ralrarix.assistant.music;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class CancelDeleteListener implements View.OnClickListener {

    final AlertDialog dialog;
    final LocalMusicViewHolder holder;

    CancelDeleteListener(LocalMusicViewHolder holder, AlertDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
