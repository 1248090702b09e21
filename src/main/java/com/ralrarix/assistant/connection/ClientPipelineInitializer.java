/*
 * Builds each client socket's pipeline. Frames are decoded before ProtocolHandler sees them, and
 * FrameEncoder handles outbound writes. A heartbeat handler comes last: the one passed in, or a
 * new one per channel.
 */
package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.connection.decoder.FrameDecoder;
import com.ralrarix.assistant.connection.encoder.FrameEncoder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

public final class ClientPipelineInitializer extends ChannelInitializer<SocketChannel> {

  private HeartbeatHandler handler;

  public ClientPipelineInitializer(HeartbeatHandler handler) {
    this.handler = handler;
  }

  public ClientPipelineInitializer() {
  }

  @Override public final void initChannel(SocketChannel socketChannel) {
    ChannelPipeline pipeline = socketChannel.pipeline();
    // Fires a writer-idle event after 60 seconds without writes; the zero arguments turn off the
    // reader and all-idle checks.
    pipeline.addLast(new IdleStateHandler(0, 60, 0));
    pipeline.addLast(new FrameDecoder());
    pipeline.addLast(new FrameEncoder());
    pipeline.addLast(new ProtocolHandler());
    if (handler != null) {
      pipeline.addLast(handler);
    } else {
      pipeline.addLast(new HeartbeatHandler());
    }
  }
}
