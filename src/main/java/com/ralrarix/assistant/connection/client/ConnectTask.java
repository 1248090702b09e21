/*
 * Opens a client connection on its own single-thread Netty event loop, blocking the calling thread
 * until the connect completes or fails. On success it stores the params and a ChannelHandle
 * wrapping the channel in the shared session, then posts a SUCCEED ConnectionEvent. Any exception
 * in the try block instead shuts the loop down and posts FAILED. After a successful connect the
 * loop lives as long as the channel: the channel's close future shuts it down.
 */
package com.ralrarix.assistant.connection.client;

import com.ralrarix.assistant.connection.ChannelHandle;
import com.ralrarix.assistant.connection.ClientPipelineInitializer;
import com.ralrarix.assistant.connection.ConnectionSession;
import com.ralrarix.assistant.event.ConnectionEvent;
import com.ralrarix.assistant.model.ConnectionParams;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.greenrobot.eventbus.EventBus;

/**
 * Connects to the peer at the params' ip and port, keeps the channel in the session and posts
 * SUCCEED, or FAILED when the connection cannot be made.
 */
public final class ConnectTask implements Runnable {

  private final ConnectionSession session;
  private final ConnectionParams params;

  public ConnectTask(ConnectionSession session, ConnectionParams params) {
    this.session = session;
    this.params = params;
  }

  @Override public final void run() {
    // One thread per connection, created for this channel alone, so shutting it down on close or
    // failure touches no other connection.
    final EventLoopGroup group = new NioEventLoopGroup(1);
    try {
      Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
          .handler(new ClientPipelineInitializer());
      Channel channel = bootstrap.connect(params.ip, params.port).sync().channel();
      channel.closeFuture().addListener(new ChannelFutureListener() {
        @Override public void operationComplete(ChannelFuture future) {
          group.shutdownGracefully();
        }
      });
      // Set before the post so a subscriber handling SUCCEED already finds the params and handle
      // in the session.
      session.params = params;
      session.connection = new ChannelHandle(channel);
      EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.State.SUCCEED));
    } catch (Exception ex) {
      group.shutdownGracefully();
      EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.State.FAILED));
    }
  }
}
