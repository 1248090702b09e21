package com.ralrarix.assistant.connection;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * Server side: closes the connection of a peer that sent nothing for three heartbeat periods.
 * It sits behind ProtocolHandler, which consumes the packets, so a completed read counts as
 * activity.
 */
public final class TimeoutHandler extends IdleStateHandler {

  public TimeoutHandler() {
    super(180, 0, 0);
  }

  @Override public final void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
    resetReadTimeout();
    super.channelReadComplete(ctx);
  }

  @Override protected final void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) {
    ctx.close();
  }
}
