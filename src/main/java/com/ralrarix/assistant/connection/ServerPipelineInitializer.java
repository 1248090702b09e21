/*
 * Builds each accepted socket's pipeline: FrameDecoder feeds ProtocolHandler on the way in,
 * FrameEncoder handles writes, and a TimeoutHandler goes last. Unlike the client pipeline, it has
 * no IdleStateHandler.
 */
package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.connection.decoder.FrameDecoder;
import com.ralrarix.assistant.connection.encoder.FrameEncoder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

public final class ServerPipelineInitializer extends ChannelInitializer<SocketChannel> {

  private TimeoutHandler handler;

  @Override public final void initChannel(SocketChannel ch) {
    ChannelPipeline pipeline = ch.pipeline();
    pipeline.addLast(new FrameDecoder());
    pipeline.addLast(new FrameEncoder());
    pipeline.addLast(new ProtocolHandler());
    if (handler != null) {
      pipeline.addLast(handler);
    } else {
      pipeline.addLast(new TimeoutHandler());
    }
  }
}
