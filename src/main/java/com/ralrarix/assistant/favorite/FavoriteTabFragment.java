/*
 * Tab host for picking a sound or a song to add as a favorite. It reads defaultIndex, enterType
 * and position from the hosting activity's intent. It passes enterType and position to each tab's
 * fragment in a Bundle. When the layout has a cancel button, that button finishes the activity.
 */
package com.ralrarix.assistant.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.music.SoundFragment;
import com.ralrarix.assistant.tab.BaseTabFragment;
import com.ralrarix.assistant.tab.TabInfo;
import com.ralrarix.assistant.tab.TabSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的声音
 */
public final class FavoriteTabFragment extends BaseTabFragment {
    private int defaultIndex;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View cancelBtn = view.findViewById(R.id.cancel_button);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        // This is read after super.onCreateView returns; until then getDefaultIndex returns the
        // field's initial 0.
        if (getActivity().getIntent() != null) {
            defaultIndex = getActivity().getIntent().getIntExtra("defaultIndex", 0);
        }
        App.getPlayer().track();
        return view;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.custom_choost_music_tablayout;
    }

    @Override
    public final List<TabSpec> createTabs() {
        List<TabSpec> tabSpecs = new ArrayList<TabSpec>();
        // The intent defaults are enterType 1 and position -1; ReplaceMusicSoundActivity uses 3 as
        // its enterType default instead.
        int enterType = getActivity().getIntent().getIntExtra("enterType", 1);
        int position = getActivity().getIntent().getIntExtra("position", -1);
        TabInfo soundTab = new TabInfo("musicSound", getString(R.string.music_sound));
        Bundle bundle = new Bundle();
        bundle.putInt("enterType", enterType);
        bundle.putInt("position", position);
        bundle.putBoolean("showSearch", false);
        tabSpecs.add(new TabSpec(soundTab, SoundFragment.class, bundle));
        // Whitelisted channels get only the sound tab, so a defaultIndex of 1 names the music tab
        // only on other channels.
        if (!App.isWhitelistedChannel()) {
            TabInfo musicTab = new TabInfo("music", getString(R.string.music));
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("enterType", enterType);
            resultBundle.putInt("position", position);
            // The music tab gets no showSearch flag, unlike the sound tab, which is given false.
            tabSpecs.add(new TabSpec(musicTab, FavoriteMusicListFragment.class, resultBundle));
        }
        return tabSpecs;
    }

    @Override
    protected final int getDefaultIndex() {
        return defaultIndex;
    }
}
