/*
 * Runs a TCP server on a fixed port, and each accepted connection gets the server pipeline. start
 * blocks its caller until the server channel closes, then shuts the event loops down. stop, called
 * from another thread, shuts the loops down early, which closes the channel and lets start return.
 */
package com.ralrarix.assistant.connection;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public final class NettyServer {

  final int port;
  private EventLoopGroup bossGroup;
  private EventLoopGroup workerGroup;

  public NettyServer(int port) {
    this.port = port;
  }

  void start() throws InterruptedException {
    bossGroup = new NioEventLoopGroup();
    workerGroup = new NioEventLoopGroup();
    try {
      ServerBootstrap bootstrap = new ServerBootstrap();
      // Up to 128 pending connections may queue before being accepted, and TCP keepalive is turned
      // on for each accepted socket.
      bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
          .childHandler(new ServerPipelineInitializer())
          .option(ChannelOption.SO_BACKLOG, 128).childOption(ChannelOption.SO_KEEPALIVE, true);
      // bind to the port, then block until the server channel is closed
      bootstrap.bind(port).sync().channel().closeFuture().sync();
    } finally {
      bossGroup.shutdownGracefully();
      workerGroup.shutdownGracefully();
    }
  }

  public final void stop() {
    if (bossGroup != null) {
      bossGroup.shutdownGracefully();
    }
    if (workerGroup != null) {
      workerGroup.shutdownGracefully();
    }
  }
}
