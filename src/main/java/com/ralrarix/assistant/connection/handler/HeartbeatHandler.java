/*
 * Answers each heartbeat from the peer by sending a freshly created HeartbeatAck through the
 * ConnectionManager.
 */
package com.ralrarix.assistant.connection.handler;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.HeartbeatAck;
import com.protocol.message.nano.Packet;
import com.ralrarix.assistant.connection.ConnectionManager;

import io.netty.channel.ChannelHandlerContext;

public final class HeartbeatHandler implements MessageHandler {
    @Override
    public final void handle(ChannelHandlerContext ctx, MessageNano message) {
        // send heart ack
        Log.d("testttttt", "receive heart");
        HeartbeatAck heartAck = new HeartbeatAck();
        Packet packet = new Packet();
        // The ack is wrapped as a Packet with type 3, and the serialized HeartbeatAck becomes its
        // body.
        packet.type = 3;
        packet.body = MessageNano.toByteArray(heartAck);
        ConnectionManager.getInstance().sendMessage(packet);
    }
}
