/*
 * Wraps a Netty channel as a Closeable; close closes the channel and does nothing when it is null.
 */
package com.ralrarix.assistant.connection;

import io.netty.channel.Channel;

import java.io.Closeable;

public final class ChannelHandle implements Closeable {

  Channel channel;

  public ChannelHandle(Channel channel) {
    this.channel = channel;
  }

  @Override
  public final void close() {
    if (channel != null) {
      channel.close();
    }
  }
}
