/*
 * Receives the peer's heartbeat acknowledgement and only writes a debug log line; nothing is sent
 * back or changed.
 */
package com.ralrarix.assistant.connection.handler;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;

import io.netty.channel.ChannelHandlerContext;

public final class HeartAckHandler implements MessageHandler {
    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        Log.d("testttttt", "receive heart ack");
    }
}
