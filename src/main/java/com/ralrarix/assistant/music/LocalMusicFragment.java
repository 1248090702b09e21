/*
 * Lists downloaded music: LocalMusicAdapter draws the rows and acts on taps, and MusicPageLoader
 * supplies the rows through MusicListRequest, which reads local files instead of a network reply.
 */
package com.ralrarix.assistant.music;

import com.yxcorp.networking.page.PageList;
import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.fragment.BaseListFragment;
import com.ralrarix.assistant.model.Music;

public class LocalMusicFragment extends BaseListFragment<Music> {
    @Override
    public BaseAdapter<Music> createAdapter() {
        return new LocalMusicAdapter(getActivity());
    }

    @Override
    protected final PageList<?, Music> createDataSource() {
        return new MusicPageLoader();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every onResume reloads through MusicPageLoader, so downloads or deletions made elsewhere
        // show up.
        pageList.refresh();
    }
}
