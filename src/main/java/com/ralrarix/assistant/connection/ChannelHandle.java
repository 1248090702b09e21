package com.ralrarix.assistant.connection;

import java.io.Closeable;

public final class ChannelHandle implements Closeable {

  io.netty.channel.j channel;

  public ChannelHandle(io.netty.channel.j channel) {
    this.channel = channel;
  }

  @Override
  public final void close() {
    if (channel != null) {
      channel.f();
    }
  }
}
