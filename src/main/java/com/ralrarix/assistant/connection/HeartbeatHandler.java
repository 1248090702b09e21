package com.ralrarix.assistant.connection;

import com.protocol.message.nano.Heartbeat;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Client side: sends a heartbeat (packet type 2) whenever nothing was written for the idle time
 * of the pipeline's IdleStateHandler.
 */
public final class HeartbeatHandler extends ChannelInboundHandlerAdapter {

  @Override public final void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
      ctx.writeAndFlush(MessageUtils.packet(2, new Heartbeat()));
    } else {
      super.userEventTriggered(ctx, evt);
    }
  }
}
