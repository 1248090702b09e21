/*
 * The player contract that AudioPlayer implements. It covers playing a PlayItem, transport and
 * volume controls, queries for state, path, position and the last items played, and hooks for app
 * backgrounding and custom sound changes.
 */
package com.ralrarix.assistant;

public interface PlayerControl {
    void pause();

    void setVolume(float left,float right);

    void play(PlayItem item);

    boolean isPlayingType(int type);

    void resume();

    void seekTo(int position);

    void release();

    void setMusicMode(int type);

    int getCurrentPosition();

    boolean isPlaying();

    void showPlayer();

    void stop();

    void playNext();

    void playPrevious();

    String getCurrentPath();

    boolean isPrepared();

    PlayItem getCurrentSource();

    PlayItem getLastMusicSource();

    void hidePlayer();

    void onAppBackground();

    void onCustomSoundChanged();

    void onPeerShown();

    void track();
}
