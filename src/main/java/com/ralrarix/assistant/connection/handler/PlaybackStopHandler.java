/*
 * Stops playback for a stop message: on App's main handler the player is released, then stopped,
 * and the message text is shown.
 */
package com.ralrarix.assistant.connection.handler;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.PlaybackStopMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.ChannelHandlerContext;

public final class PlaybackStopHandler implements MessageHandler {

    @Override
    public void handle(ChannelHandlerContext ctx, final MessageNano message) {
        // The cast throws ClassCastException if a different message type is routed here.
        final PlaybackStopMessage playbackStop = (PlaybackStopMessage) message;
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                App.getPlayer().release();
                App.getPlayer().stop();
                MessageUtils.show(playbackStop.message);
            }
        });
    }
}
