package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.connection.decoder.FrameDecoder;
import com.ralrarix.assistant.connection.encoder.FrameEncoder;
import com.ralrarix.assistant.connection.HeartbeatHandler;
import com.ralrarix.assistant.connection.ProtocolHandler;

import io.netty.channel.ChannelHandler;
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
    ChannelHandler idleStateHandler = new IdleStateHandler(0, 60, 0);
    ChannelHandler frameDecoder = new FrameDecoder();
    ChannelHandler frameEncoder = new FrameEncoder();
    ChannelHandler protocolHandler = new ProtocolHandler();
    pipeline.addLast(idleStateHandler);
    pipeline.addLast(frameDecoder);
    pipeline.addLast(frameEncoder);
    pipeline.addLast(protocolHandler);
    if (handler != null) {
      pipeline.addLast(handler);
    } else {
      pipeline.addLast(new HeartbeatHandler());
    }
  }
}
