package com.ralrarix.assistant.music;

import android.view.View;
import android.widget.TextView;

import com.ralrarix.assistant.R;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.viewholder.BaseViewHolder;

/**
 * Title row of a sound group in the catalog (view type 2), spanning the whole grid row.
 */
class CategoryHolder extends BaseViewHolder<MusicItem> {

    final SoundFragment fragment;

    CategoryHolder(SoundFragment fragment, View parent) {
        super(parent);
        this.fragment = fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_category;
    }

    @Override
    public void bind(MusicItem data) {
        ((TextView) getItemView().findViewById(R.id.name)).setText(data.mName);
    }
}
