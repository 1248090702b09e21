/*
 * Handles a remove message by moving the player to the position it carries and showing its text,
 * both posted to App's main handler.
 */
package com.ralrarix.assistant.connection.handler;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.RemoveMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.ChannelHandlerContext;

public final class RemoveHandler implements MessageHandler {
    @Override
    public void handle(ChannelHandlerContext ctx, final MessageNano message) {
        final RemoveMessage removed = (RemoveMessage) message;

        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // This only seeks; unlike the download-complete path, playback is not resumed
                // here.
                App.getPlayer().seekTo(removed.position);
                MessageUtils.show(removed.message);
            }
        });
    }
}
