package com.ralrarix.assistant.connection.handler;

import com.assistant.protocol.messages.RemoveMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.s;

public final class RemoveHandler implements MessageHandler {
    @Override
    public void handle(s ctx, final com.google.protobuf.nano.c message) {
        final RemoveMessage removed = (RemoveMessage) message;

        // The seek and the message display run later on the main handler's thread, after this
        // method has returned.
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                App.getStatistics().seekTo(removed.position);
                MessageUtils.show(removed.message);
            }
        });
    }
}
