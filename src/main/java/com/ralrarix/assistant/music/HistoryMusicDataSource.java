/*
 * Walks the downloaded tracks as a ring that starts at a given track. The constructor takes the
 * list from MusicUtils.getDownloadedMusics() and puts the cursor on the initial track. When the
 * list lacks that track, it is put at the front. next() and previous() move the cursor by one and
 * wrap it, and current() reads it without moving.
 */
package com.ralrarix.assistant.music;

import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;

import java.io.Serializable;
import java.util.List;

public class HistoryMusicDataSource implements MusicDataSource, Serializable {

    private static final long serialVersionUID = -5216982927099450645L;
    private final List<Music> mList;
    private int mCursor;

    public HistoryMusicDataSource(Music initItem) {
        mList = MusicUtils.getDownloadedMusics();

        // indexOf matches by equals; -1 means the track is absent, so it is prepended and the
        // cursor set to 0.
        int index = mList.indexOf(initItem);
        mCursor = index;

        if (index == -1) {
            mList.add(0, initItem);
            mCursor = 0;
        }
    }

    @Override
    public Music next() {
        mCursor += 1;
        adjustCursor();
        return mList.get(mCursor);
    }

    public Music previous() {
        mCursor -= 1;
        adjustCursor();
        return mList.get(mCursor);
    }

    public Music current() {
        return mList.get(mCursor);
    }

    /**
     * Wraps one step past either end: with three tracks, -1 becomes 2 and 3 becomes 0.
     */
    private void adjustCursor() {
        if (mCursor < 0) {
            mCursor += mList.size();
        } else if (mCursor >= mList.size()) {
            //from 0
            mCursor %= mList.size();
        }
    }
}
