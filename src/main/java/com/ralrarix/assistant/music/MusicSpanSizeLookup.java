/*
 * Makes category, first-category, placeholder and type 101 rows span all three columns of the
 * SoundFragment grid; every other row, such as a sound tile, takes one column.
 */
package com.ralrarix.assistant.music;

import android.support.v7.widget.GridLayoutManager;

final class MusicSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final SoundFragment fragment;

    MusicSpanSizeLookup(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        int spanSize = 1;
        // Reads the view type through the fragment's adapter, so the adapter must be set before
        // the grid lays out rows.
        switch (fragment.adapter.getItemViewType(position)) {
            case 2:
            case 4:
            case 5:
            case 101:
                spanSize = 3;
                break;
        }
        return spanSize;

    }
}
