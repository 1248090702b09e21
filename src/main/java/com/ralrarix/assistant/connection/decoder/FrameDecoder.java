package com.ralrarix.assistant.connection.decoder;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.Packet;
import com.ralrarix.assistant.connection.PacketProtocol;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Reads PacketProtocol frames into packets. A frame that has not fully arrived waits for more
 * bytes; bytes that do not start with the magic are skipped one by one until a header is found;
 * a body that is not a packet is dropped.
 */
public final class FrameDecoder extends ByteToMessageDecoder {

  @Override protected final void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
    byte[] magic = PacketProtocol.header;
    while (in.readableBytes() >= PacketProtocol.headerLength) {
      int start = in.readerIndex();
      boolean matches = true;
      for (int i = 0; i < magic.length; i++) {
        matches &= in.getByte(start + i) == magic[i];
      }
      int length = in.getInt(start + PacketProtocol.headerLength - 4);
      if (!matches || length < 0) {
        in.skipBytes(1);
        continue;
      }
      if (in.readableBytes() < PacketProtocol.headerLength + length) {
        return;
      }
      in.skipBytes(PacketProtocol.headerLength);
      byte[] body = new byte[length];
      in.readBytes(body);
      try {
        out.add(MessageNano.mergeFrom(new Packet(), body));
      } catch (Exception ex) {
        Log.d("testttttt", "bad packet " + ex.getMessage());
      }
    }
  }
}
