/*
 * Repeats a task on the main thread at a fixed interval until stopped.
 */
package com.ralrarix.assistant.music.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the tick on the main thread every interval milliseconds, from start() until stop().
 */
public final class ProgressHandler extends Handler {
    private final long interval;
    private final Runnable tick;

    public ProgressHandler(long interval, Runnable tick) {
        super(Looper.getMainLooper());
        this.interval = interval;
        this.tick = tick;
    }

    public void start() {
        // Clearing first keeps a second start from running two chains at once.
        removeMessages(0);
        sendEmptyMessage(0);
    }

    public void stop() {
        removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        tick.run();
        // Scheduled after the tick, so the gap counts from its end.
        sendEmptyMessageDelayed(0, interval);
    }
}
