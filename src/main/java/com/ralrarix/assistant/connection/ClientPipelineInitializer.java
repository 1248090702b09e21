package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.connection.decoder.FrameDecoder;
import com.ralrarix.assistant.connection.encoder.FrameEncoder;
import com.ralrarix.assistant.connection.HeartbeatHandler;
import com.ralrarix.assistant.connection.ProtocolHandler;

import io.netty.channel.ac;
import io.netty.channel.p;
import io.netty.channel.v;

public final class ClientPipelineInitializer extends v {

  private HeartbeatHandler handler;

  public ClientPipelineInitializer(HeartbeatHandler handler) {
    this.handler = handler;
  }

  public ClientPipelineInitializer() {
  }

  @Override public final void a(io.netty.channel.j ch) {
    io.netty.channel.socket.g socketChannel = (io.netty.channel.socket.g) ch;
    ac pipeline = socketChannel.a();
    p idleStateHandler = new io.netty.handler.timeout.b(0, 60, 0);
    p frameDecoder = new FrameDecoder();
    p frameEncoder = new FrameEncoder();
    p protocolHandler = new ProtocolHandler();
    pipeline.a(idleStateHandler);
    pipeline.a(frameDecoder);
    pipeline.a(frameEncoder);
    pipeline.a(protocolHandler);
    if (handler != null) {
      pipeline.a(handler);
    } else {
      pipeline.a(new HeartbeatHandler());
    }
  }
}
