/*
 * A RecyclerView adapter for the custom sound grid that draws placeholder rows for items of type
 * -1 and CustomMusicViewHolder rows for all others. While attached to a RecyclerView it is
 * registered with the default EventBus. Each PlayerEvent then rebinds every row on the main
 * thread.
 */
package com.ralrarix.assistant.favorite;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralrarix.assistant.adapter.BaseAdapter;
import com.ralrarix.assistant.event.PlayerEvent;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.music.PlaceholderViewHolder;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义声音列表的Adapter，收到播放事件时刷新
 */
public final class CustomMusicAdapter extends BaseAdapter<MusicItem> {

    /**
     * Passed on to every CustomMusicViewHolder this adapter creates.
     */
    final CustomMusicFragment fragment;

    CustomMusicAdapter(CustomMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<MusicItem> newHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<MusicItem> viewHolder;
        switch (viewType) {
            case 5:
                viewHolder = new PlaceholderViewHolder<MusicItem>(parent);
                break;
            default:
                viewHolder = new CustomMusicViewHolder(fragment, parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public final int itemType(int position) {
        MusicItem musicItem = getItem(position);
        // An mType of -1 maps to view type 5, which newHolder turns into a
        // PlaceholderViewHolder.
        switch (musicItem.mType) {
            case -1:
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Pairs with the unregister in onDetachedFromRecyclerView. Without that unregister, the
        // default bus would keep a reference to the adapter and keep calling onEvent after the
        // list is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(PlayerEvent event) {
        notifyDataSetChanged();
    }
}
