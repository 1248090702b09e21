/*
 * Turns a connection-closed message into a CLOSED ConnectionEvent on the default EventBus. Neither
 * the channel nor the message content is read.
 */
package com.ralrarix.assistant.connection.handler;

import com.google.protobuf.nano.MessageNano;
import com.ralrarix.assistant.event.ConnectionEvent;

import io.netty.channel.ChannelHandlerContext;

import org.greenrobot.eventbus.EventBus;

public final class ConnectionClosedHandler implements MessageHandler {
    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.State.CLOSED));
    }
}
