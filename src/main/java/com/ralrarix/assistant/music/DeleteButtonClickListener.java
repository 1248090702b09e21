/*
 * Opens a full-size confirmation dialog over a dimmed background when a row's delete button is
 * tapped. The dialog's delete button gets a ConfirmDeleteListener and its cancel button a
 * CancelDeleteListener, and both receive the same dialog so either one can dismiss it.
 */
package com.ralrarix.assistant.music;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrarix.assistant.R;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.utils.DisplayUtils;

final class DeleteButtonClickListener implements View.OnClickListener {

    final Music music;
    final LocalMusicViewHolder holder;

    DeleteButtonClickListener(LocalMusicViewHolder holder, Music music) {
        this.holder = holder;
        this.music = music;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.holder.getItemView().getContext());
        View contentView = DisplayUtils.inflate(this.holder.getItemView().getContext(), R.layout.music_item_delete);
        // The content view fills the dialog window in both directions and is centered.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        contentView.setLayoutParams(params);
        builder.setView(contentView);
        // Because the dialog is cancelable, the back key also closes it without deleting.
        AlertDialog dialog = builder.setCancelable(true).create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C0000000")));
        // The buttons are looked up only after show(), once the dialog has installed its content
        // view; a button that is not found is left without a listener.
        View deleteView = dialog.findViewById(R.id.delete);
        if (deleteView != null) {
            deleteView.setOnClickListener(new ConfirmDeleteListener(this.holder, dialog, this.music));
        }
        View cancelView = dialog.findViewById(R.id.cancel_button);
        if (cancelView != null) {
            cancelView.setOnClickListener(new CancelDeleteListener(this.holder, dialog));
        }
    }
}
