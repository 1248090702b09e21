/*
 * Music list fragment whose rows offer adding a song to the favorites; its position argument is
 * stored on the added favorite.
 */
package com.ralrarix.assistant.favorite;

import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.LocalMusicFragment;

/**
 * 可添加到收藏的音乐列表
 */
public class FavoriteMusicListFragment extends LocalMusicFragment {

    @Override
    public final BaseAdapter<Music> createAdapter() {
        return new FavoriteAdapter(getActivity(), getArguments().getInt("position", -1));
    }
}
