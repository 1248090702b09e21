package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.connection.decoder.FrameDecoder;
import com.ralrarix.assistant.connection.encoder.FrameEncoder;
import com.ralrarix.assistant.connection.ProtocolHandler;
import com.ralrarix.assistant.connection.TimeoutHandler;

import io.netty.channel.ac;
import io.netty.channel.p;
import io.netty.channel.v;

public final class ServerPipelineInitializer extends v {

  private TimeoutHandler handler;

  @Override public final void a(io.netty.channel.j ch) {
    ac pipeline = ((io.netty.channel.socket.g) ch).a();
    p frameDecoder = new FrameDecoder();
    p frameEncoder = new FrameEncoder();
    p protocolHandler = new ProtocolHandler();
    pipeline.a(frameDecoder);
    pipeline.a(frameEncoder);
    pipeline.a(protocolHandler);
    if (handler != null) {
      pipeline.a(handler);
    } else {
      pipeline.a(new TimeoutHandler());
    }
  }
}
