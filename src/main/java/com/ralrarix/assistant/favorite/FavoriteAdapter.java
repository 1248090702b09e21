/*
 * Adapter for music that can be added as a favorite: items whose id is -1 get placeholder rows,
 * all others get FavoriteViewHolder rows. It keeps the hosting activity and the target position
 * for its holders. After an add, a holder records that position on the saved favorite and finishes
 * the activity.
 */
package com.ralrarix.assistant.favorite;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.PlaceholderViewHolder;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

/**
 * 可添加到收藏的音乐列表的Adapter
 */
public final class FavoriteAdapter extends BaseAdapter<Music> {

    /**
     * FavoriteViewHolder finishes this activity once a favorite is added, and uses it as the
     * analytics context.
     */
    Activity activity;
    /**
     * Copied onto each saved UserRecord. FavoriteMusicListFragment passes -1 when its arguments
     * hold no position.
     */
    int position;

    public FavoriteAdapter(Activity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final int itemType(int position) {
        Music music = getItem(position);
        return music.mId != -1L ? 0 : 5;
    }

    @Override
    public final BaseViewHolder<Music> newHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<Music> baseViewHolder;
        // Type 5 must match itemType; any other type builds a FavoriteViewHolder.
        switch (viewType) {
            case 5:
                baseViewHolder = new PlaceholderViewHolder<>(parent);
                break;
            default:
                baseViewHolder = new FavoriteViewHolder(this, parent);
                break;
        }
        return baseViewHolder;
    }
}
