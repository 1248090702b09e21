package com.ralrarix.assistant.connection.encoder;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.Packet;
import com.ralrarix.assistant.connection.PacketProtocol;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes a packet as one frame: the PacketProtocol header (magic, version byte, send time, body
 * length), then the serialized packet.
 */
public final class FrameEncoder extends MessageToByteEncoder<Packet> {

  @Override protected final void encode(ChannelHandlerContext ctx, Packet packet, ByteBuf out) {
    byte[] body = MessageNano.toByteArray(packet);
    out.writeBytes(PacketProtocol.header);
    out.writeByte(1);
    out.writeLong(System.currentTimeMillis());
    out.writeInt(body.length);
    out.writeBytes(body);
  }
}
