package com.ralrarix.assistant.connection;

import io.netty.a.a$1;
import io.netty.a.c;
import io.netty.channel.af;
import io.netty.channel.av;
import io.netty.channel.n;
import io.netty.channel.socket.a.a;
import io.netty.channel.x;

import java.net.InetSocketAddress;

public final class NettyServer {

  final int port;
  private av bossGroup;
  private av workerGroup;

  public NettyServer(int port) {
    this.port = port;
  }

  void start() {
    bossGroup = new io.netty.channel.a.i();
    workerGroup = new io.netty.channel.a.i();
    try {
      io.netty.a.f bootstrap = new io.netty.a.f();
      io.netty.a.f configured = (io.netty.a.f) bootstrap.a(bossGroup, workerGroup).a(a.class);
      configured.f = new ServerPipelineInitializer();
      ((io.netty.a.f) configured.a(x.r, Integer.valueOf(128))).b(x.m, Boolean.valueOf(true));
      // bind to the port, then block until the server channel is closed
      InetSocketAddress address = new InetSocketAddress(port);
      bootstrap.a();
      n future = bootstrap.c();
      io.netty.channel.j channel = future.e();
      if (future.d() == null) {
        if (future.isDone()) {
          af promise = channel.h();
          io.netty.a.a.a(future, channel, address, promise);
          future = promise;
        } else {
          c pendingPromise = new c(channel, (byte) 0);
          future.a(new a$1(bootstrap, pendingPromise, channel, future, address));
          future = pendingPromise;
        }
      }
      future.f().e().i().f();
    } finally {
      bossGroup.i();
      workerGroup.i();
    }
  }

  public final void stop() {
    if (bossGroup != null) {
      bossGroup.i();
    }
    if (workerGroup != null) {
      workerGroup.i();
    }
  }
}
