/*
 * Row for one song in the add-to-favorites list. bind fills in the name, avatar, description and
 * tag, hides the row for incomplete items and sets a click handler on the add button. A click
 * saves a UserRecord locally and sends the matching UserRecordRequest with operation 0. It then
 * logs an analytics event and finishes the activity held by FavoriteAdapter. FavoriteListFragment
 * deletes by the record's identity, and FavoriteRecordsRequest parses its Gson extra back into a
 * Music.
 */
package com.ralrarix.assistant.favorite;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.task.UserRecordRequest;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏声音的ViewHolder
 */
final class FavoriteViewHolder extends BaseViewHolder<Music> {
    /**
     * These views are found on first bind and then cached, since the holder is reused for other
     * items.
     */
    private ImageView avatarView;
    private TextView nameView;
    private ImageView enterButton;

    final FavoriteAdapter adapter;

    public FavoriteViewHolder(FavoriteAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.music_item;
    }

    @Override
    public final void bind(final Music music) {
        // Items without a name or type are hidden, so a recycled row shows and adds no previous
        // item.
        if (music == null || TextUtils.isEmpty(music.mName) || music.mType == null) {
            getItemView().setVisibility(View.INVISIBLE);
            return;
        }
        getItemView().setVisibility(View.VISIBLE);
        if (nameView == null) {
            nameView = (TextView) getItemView().findViewById(R.id.name);
        }
        nameView.setText(music.mName);
        if (avatarView == null) {
            avatarView = (ImageView) getItemView().findViewById(R.id.avatar);
        }
        // Glide loads the avatar as a centre-cropped bitmap, and the default header drawable shows
        // until the image arrives.
        Glide.with(getItemView().getContext())
                .load(music.mAvatarUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.general_img_music_header_default)
                .into(avatarView);
        // These two views are looked up on every bind instead of being cached.
        TextView descriptionView = (TextView) getItemView().findViewById(R.id.description);
        TextView tagView = (TextView) getItemView().findViewById(R.id.tag);
        // Each branch sets the tag's visibility, because a recycled row may still show the tag
        // from a KARA item. KARA shows the artist plus the background-music tag, LIP shows the
        // description, and any other type shows the artist.
        switch (music.mType) {
            case KARA:
                descriptionView.setText(music.mArtist);
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(R.string.music_bgm);
                break;
            case LIP:
                descriptionView.setText(music.mDescription);
                tagView.setVisibility(View.GONE);
                break;
            default:
                tagView.setVisibility(View.GONE);
                descriptionView.setText(music.mArtist);
                break;
        }

        if (enterButton == null) {
            enterButton = (ImageView) getItemView().findViewById(R.id.enter_btn);
            // The add icon is set only on the first lookup and is never changed afterwards.
            enterButton.setImageResource(R.drawable.general_ic_add_normal);
        }
        // The listener is replaced on every bind so that it captures the current music, not the
        // item the row first showed.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UserRecord record = new UserRecord();
                record.setIdentity(MusicUtils.buildFileName(music));
                record.setName(music.mName);
                record.setType(DownloadRequest.Type.MUSIC.ordinal());
                // adapter.position comes from the fragment arguments and is -1 when none was
                // given.
                record.setPosition(adapter.position);
                record.setExtra(new Gson().toJson(music));
                // The request below repeats the record's identity and extra, so the local and
                // remote copies describe the same item.
                record.setLastModifiedTimestamp(System.currentTimeMillis());
                App.getFavoriteManager().saveRecord(record);
                UserRecordRequest request = new UserRecordRequest();
                request.name = music.mName;
                request.identity = MusicUtils.buildFileName(music);
                request.operation = 0;
                request.extra = new Gson().toJson(music);
                request.type = DownloadRequest.Type.MUSIC.ordinal();
                request.run();
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", music.mName);
                map.put("type", "music");
                com.umeng.analytics.MobclickAgent.onEvent(adapter.activity, "addFavorite", map);
                // Finishing right after the add closes the picker and returns to the screen that
                // opened it.
                adapter.activity.finish();
            }
        });
    }
}
