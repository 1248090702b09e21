package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.connection.decoder.FrameDecoder;
import com.ralrarix.assistant.connection.encoder.FrameEncoder;
import com.ralrarix.assistant.connection.ProtocolHandler;
import com.ralrarix.assistant.connection.TimeoutHandler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

public final class ServerPipelineInitializer extends ChannelInitializer<SocketChannel> {

  private TimeoutHandler handler;

  @Override public final void initChannel(SocketChannel ch) {
    ChannelPipeline pipeline = ch.pipeline();
    ChannelHandler frameDecoder = new FrameDecoder();
    ChannelHandler frameEncoder = new FrameEncoder();
    ChannelHandler protocolHandler = new ProtocolHandler();
    pipeline.addLast(frameDecoder);
    pipeline.addLast(frameEncoder);
    pipeline.addLast(protocolHandler);
    if (handler != null) {
      pipeline.addLast(handler);
    } else {
      pipeline.addLast(new TimeoutHandler());
    }
  }
}
