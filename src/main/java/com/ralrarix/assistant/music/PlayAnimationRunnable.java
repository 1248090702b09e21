/*
 * Starts the holder's current play animation; LocalMusicViewHolder posts it to the row view after
 * setting that drawable.
 */
package com.ralrarix.assistant.music;

final class PlayAnimationRunnable implements Runnable {
    PlayAnimationRunnable(LocalMusicViewHolder holder) {
        this.holder = holder;
    }

    final LocalMusicViewHolder holder;

    @Override
    public final void run() {
        this.holder.playAnimation.start();
    }
}
