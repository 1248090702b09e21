/*
 * Binds one downloaded-track row and wires its taps. bind fills in the name, cover and
 * type-specific text, then picks the row's look: animated and highlighted when the player plays
 * this file as music, highlighted with a static icon when playingIndex equals this position, and
 * plain otherwise. Fresh listeners holding this holder, the track and its file are then installed.
 */
package com.ralrarix.assistant.music;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.io.File;

final class LocalMusicViewHolder extends BaseViewHolder<Music> {
    private ImageView avatarView;
    private TextView nameView;
    /**
     * Set only when the row is bound as the playing file; PlayButtonClickListener treats the
     * button as playing when the button's drawable is this same object, which after a plain bind
     * it is not.
     */
    AnimationDrawable playAnimation;

    final LocalMusicAdapter adapter;

    @Override
    public final void bind(Music music) {
        // Rows with no name or no type are hidden, so a recycled row shows and acts on no earlier
        // track.
        if (music == null || TextUtils.isEmpty(music.mName) || music.mType == null) {
            getItemView().setVisibility(View.INVISIBLE);
            return;
        }
        getItemView().setVisibility(View.VISIBLE);
        // The name and cover views are looked up once per holder and kept, while the description
        // and tag views are looked up on each bind.
        if (this.nameView == null) {
            this.nameView = (TextView) getItemView().findViewById(R.id.name);
        }
        this.nameView.setText(music.mName);

        if (this.avatarView == null) {
            this.avatarView = (ImageView) getItemView().findViewById(R.id.avatar);
        }
        Glide.with(getItemView().getContext()).load(music.mAvatarUrl).asBitmap().centerCrop().placeholder(R.drawable.general_img_music_header_default).into(this.avatarView);

        TextView descriptionView = (TextView) getItemView().findViewById(R.id.description);
        TextView tagView = (TextView) getItemView().findViewById(R.id.tag);
        // LIP shows the description without a tag, KARA shows the artist with the music_bgm tag,
        // and any other type shows the artist without a tag.
        switch (music.mType) {
            case LIP:
                descriptionView.setText(music.mDescription);
                tagView.setVisibility(View.GONE);
                break;
            case KARA:
                descriptionView.setText(music.mArtist);
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(R.string.music_bgm);
                break;
            default:
                tagView.setVisibility(View.GONE);
                descriptionView.setText(music.mArtist);
        }

        // The path is compared with the player's current path and also given to the click
        // listeners, which check that the file still exists.
        final File musicFile = new File(App.getFileDir() + MusicUtils.buildFileName(music));
        final ImageView playButton = (ImageView) getItemView().findViewById(R.id.play);
        if (App.getPlayer().isPlayingType(this.adapter.musicType) && musicFile.getPath().equals(App.getPlayer().getCurrentPath())) {
            this.playAnimation = (AnimationDrawable) getItemView().getResources().getDrawable(R.drawable.music_play);
            playButton.setImageDrawable(this.playAnimation);
            getItemView().setBackgroundColor(getItemView().getResources().getColor(R.color.color_7));
            // The start is posted to the row view, so it runs after this bind returns and the
            // animation is already set on the button.
            getItemView().post(new PlayAnimationRunnable(this));
        } else if (this.adapter.playingIndex == position) {
            getItemView().setBackgroundColor(getItemView().getResources().getColor(R.color.color_7));
            // Clearing first drops any animation drawable that an earlier bind left on a recycled
            // row.
            playButton.setImageDrawable(null);
            playButton.setImageResource(R.drawable.general_ic_smallplay_normal);
        } else {
            getItemView().setBackgroundColor(Color.TRANSPARENT);
            playButton.setImageDrawable(null);
            playButton.setImageResource(R.drawable.general_ic_smallplay_normal);
        }
        final View deleteButton = getItemView().findViewById(R.id.delete);
        // The listeners are replaced on every bind so that a recycled row acts on the track it now
        // shows.
        getItemView().setOnClickListener(new PlayItemClickListener(this, musicFile, music));
        playButton.setOnClickListener(new PlayButtonClickListener(this, musicFile, playButton, music));
        deleteButton.setOnClickListener(new DeleteButtonClickListener(this, music));
    }

    LocalMusicViewHolder(LocalMusicAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.local_music_item;
    }
}
