package com.ralrarix.assistant.connection;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.Packet;
import com.ralrarix.assistant.connection.handler.HandlerRegistry;
import com.ralrarix.assistant.connection.handler.MessageHandler;
import com.ralrarix.assistant.event.ConnectionEvent;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;

import org.greenrobot.eventbus.EventBus;

/**
 * Decodes each packet's message through MessageFactory and hands it to the handler registered for
 * its type, on the connection thread. A peer that connects to our server becomes
 * ConnectionManager's channel.
 */
public final class ProtocolHandler extends SimpleChannelInboundHandler<Packet> {

  @Override public final void channelActive(ChannelHandlerContext ctx) throws Exception {
    ConnectionManager manager = ConnectionManager.getInstance();
    // the address the peer reaches us by, sent with the files it fetches from our file server
    manager.ip = ((InetSocketAddress) ctx.channel().localAddress()).getAddress().getHostAddress();
    if (ctx.channel().parent() != null) {
      manager.channel = ctx.channel();
      EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.State.SUCCEED));
    }
    super.channelActive(ctx);
  }

  @Override public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
    ConnectionManager manager = ConnectionManager.getInstance();
    boolean client = manager.session != null && manager.session.connection != null
        && manager.session.connection.channel == ctx.channel();
    if (manager.channel == ctx.channel() || client) {
      manager.channel = null;
      EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.State.CLOSED));
    }
    super.channelInactive(ctx);
  }

  @Override protected final void channelRead0(final ChannelHandlerContext ctx, final Packet packet) {
    final MessageNano message = MessageFactory.parseMessage(packet.type, packet.body);
    final MessageHandler<MessageNano> handler = HandlerRegistry.find(packet.type);
    if (message == null || handler == null) {
      return;
    }
    ConnectionManager.getInstance().workerHandler.post(new Runnable() {
      @Override public void run() {
        handler.handle(ctx, message);
      }
    });
  }
}
