/*
 * Binds one sound tile. It shows the name and, in play mode (enterType 2), highlights the tile
 * when the shared player is playing this sound. It then attaches a SoundItemClickListener holding
 * the holder, item, player and name view. showSelected and showUnselected swap the background and
 * text color; the listener also calls them after a tap, so the tile changes before any rebind.
 */
package com.ralrarix.assistant.music;

import android.view.View;
import android.widget.TextView;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayerControl;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.viewholder.BaseViewHolder;
import com.ralrarix.assistant.download.DownloadRequest.Type;
import com.ralrarix.assistant.model.MusicItem;

final class SoundItemHolder extends BaseViewHolder<MusicItem> {

    final SoundFragment fragment;

    public SoundItemHolder(SoundFragment fragment, View parent) {
        super(parent);
        this.fragment = fragment;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.music_sound_item;
    }

    @Override
    public void bind(final MusicItem data) {
        final TextView nameView = (TextView) getItemView().findViewById(R.id.name);
        nameView.setText(data.mName);

        // Default sounds are matched by their bare path. Other types get App.getFileDir() prefixed
        // before the comparison with the player's current path.
        String path = App.getFileDir() + data.mFilePath;
        if (data.mType == Type.DEFAULT_SOUND.ordinal()) {
            path = data.mFilePath;
        }

        final PlayerControl player = App.getPlayer();
        // Only play mode reflects playback; in other modes neither style is applied during bind.
        switch (fragment.enterType) {
            case 2:
                if (player.isPlaying() && path.equals(player.getCurrentPath())) {
                    showSelected(nameView);
                } else {
                    showUnselected(nameView);
                }
                break;
            default:
                break;
        }

        // A new listener is set on each bind because it captures this item and its name view.
        getItemView().setOnClickListener(new SoundItemClickListener(this, data, player, nameView));
    }

    void showSelected(TextView view) {
        getItemView().setBackground(getItemView().getResources().getDrawable(R.drawable.color9_button_bg));
        view.setTextColor(getItemView().getResources().getColor(R.color.color_1));
    }

    void showUnselected(TextView view) {
        getItemView().setBackground(getItemView().getResources().getDrawable(R.drawable.color4_50_button_bg));
        view.setTextColor(getItemView().getResources().getColor(R.color.color_2));
    }
}
