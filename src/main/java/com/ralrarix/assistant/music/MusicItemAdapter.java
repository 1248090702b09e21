/*
 * Adapter for the sound grid. Each item's mType picks its holder: 2 is a category header, 4 the
 * first category, 5 a placeholder, and any other value a sound tile. While attached to a
 * RecyclerView, it listens on the default EventBus. When a player event for default sounds
 * arrives, it redraws every row, so the highlighted tile follows playback.
 */
package com.ralrarix.assistant.music;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.viewholder.BaseViewHolder;
import com.ralrarix.assistant.download.DownloadRequest.Type;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.MusicItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MusicItemAdapter extends BaseAdapter<MusicItem> {

    final SoundFragment fragment;

    MusicItemAdapter(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<MusicItem> newHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<MusicItem> holder;
        switch (viewType) {
            case 2: {
                holder = new CategoryHolder(fragment, parent);
                break;
            }
            case 4: {
                holder = new FirstCategoryHolder(this, parent);
                break;
            }
            case 5: {
                holder = new PlaceholderViewHolder<MusicItem>(parent);
                break;
            }
            default: {
                holder = new SoundItemHolder(fragment, parent);
                break;
            }
        }
        return holder;
    }

    @Override
    public final int itemType(int position) {
        // The item's own mType is the view type, so newHolder and MusicSpanSizeLookup both switch
        // on the same numbers.
        return getItem(position).mType;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with unregister in onDetachedFromRecyclerView, so the subscription lasts only
        // while the adapter is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because notifyDataSetChanged touches views; events of any other type
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(PlayerEvent event) {
        if (event.type == Type.DEFAULT_SOUND.ordinal()) {
            notifyDataSetChanged();
        }
    }
}
