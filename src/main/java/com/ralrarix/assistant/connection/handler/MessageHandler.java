/*
 * Defines the contract for one incoming message type: handle receives the channel context and the
 * parsed message body.
 */
package com.ralrarix.assistant.connection.handler;

import com.google.protobuf.nano.MessageNano;

import io.netty.channel.ChannelHandlerContext;

public interface MessageHandler<T extends MessageNano> {
    void handle(ChannelHandlerContext channel, T message);
}
