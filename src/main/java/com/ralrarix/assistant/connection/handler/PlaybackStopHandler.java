package com.ralrarix.assistant.connection.handler;

import com.assistant.protocol.messages.PlaybackStopMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.s;

public final class PlaybackStopHandler implements MessageHandler {

    @Override
    public void handle(s ctx, final com.google.protobuf.nano.c message) {
        final PlaybackStopMessage playbackStop = (PlaybackStopMessage) message;
        // Player teardown and the message display are posted to the main handler, so they run on
        // its thread rather than the connection thread.
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                App.getStatistics().release();
                App.getStatistics().stop();
                MessageUtils.show(playbackStop.message);
            }
        });
    }
}
