/*
 * Holds the app's one shared connection state and moves network work onto a low-priority
 * background thread. An outgoing connection lives in a ConnectionSession, and its connect attempts
 * run as ConnectTask on that thread. A separate public channel field is used when there is no
 * session connection; sending, the connected check and disconnect all try the session first, then
 * that channel. Connection events arriving through EventBus become toasts, and a successful
 * connection starts a sync. Disconnect also stops the Netty server that ConnectionService hands
 * over.
 */
package com.ralrarix.assistant.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.protocol.message.nano.ConnectionClosed;
import com.protocol.message.nano.Packet;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.client.ConnectTask;
import com.ralrarix.assistant.event.ConnectionEvent;
import com.ralrarix.assistant.event.SyncEvent;
import com.ralrarix.assistant.model.ConnectionParams;
import com.ralrarix.assistant.utils.MessageUtils;
import com.ralrarix.assistant.utils.NetworkUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ConnectionManager {

  /**
   * Created when the class loads, so the worker thread and the EventBus registration exist before
   * the first getInstance call.
   */
  public static ConnectionManager instance = new ConnectionManager();
  public ConnectionSession session;
  public Channel channel;
  public boolean syncPending;
  String ip;
  NettyServer server;

  Handler workerHandler;
  private ConnectionParams params;

  public ConnectionManager() {
    HandlerThread thread = new HandlerThread("connection");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    workerHandler = new Handler(thread.getLooper());
    pendingRequests = new HashMap<Integer, Packet>();
    EventBus.getDefault().register(this);
  }

  /**
   * Requests awaiting a reply, keyed by sequence number; putting an existing seq replaces the
   * earlier packet, and removing an unknown seq returns null.
   */
  private Map<Integer, Packet> pendingRequests;

  public final void putPendingRequest(int seq, Packet request) {
    pendingRequests.put(seq, request);
  }

  public final Packet removePendingRequest(int seq) {
    return pendingRequests.remove(seq);
  }

  public static ConnectionManager getInstance() {
    return instance;
  }

  /**
   * Runs on the main thread because it shows toasts. CLOSED and FAILED show the same message, and
   * SUCCEED clears syncPending before posting a sync start.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(ConnectionEvent event) {
    switch (event.state) {
      case CLOSED:
        Toast.makeText(App.getContext(), R.string.connect_closed, Toast.LENGTH_SHORT).show();
        break;
      case FAILED:
        Toast.makeText(App.getContext(), R.string.connect_closed, Toast.LENGTH_SHORT).show();
        break;
      case SUCCEED:
        Toast.makeText(App.getContext(), R.string.start_sync, Toast.LENGTH_SHORT).show();
        syncPending = false;
        EventBus.getDefault().post(new SyncEvent(SyncEvent.State.START));
        break;
    }
  }

  public final void connect(ConnectionParams params) {
    if (session == null) {
      session = new ConnectionSession();
    }
    this.params = params;
    // Connect tasks are posted with their class as token, so a new connect drops the queued ones.
    workerHandler.removeCallbacksAndMessages(ConnectTask.class);
    ConnectTask runnable = new ConnectTask(session, params);
    workerHandler.postAtTime(runnable, ConnectTask.class, SystemClock.uptimeMillis());
  }

  /**
   * The write runs on the worker thread, so callers on any thread return at once; when neither
   * connection is present, nothing is written.
   */
  public final void sendMessage(final Packet message) {
    workerHandler.post(new Runnable() {
      @Override public void run() {
        if (session != null && session.connection != null && session.connection.channel != null) {
          session.connection.channel.writeAndFlush(message);
        } else if (channel != null) {
          ChannelFuture future = channel.writeAndFlush(message);
          if (future.isSuccess()) {
            Log.d("testttttt", "success");
          } else {
            Log.d("testttttt", "failure" + future.cause());
          }
        }
      }
    });
  }

  public final boolean isConnected() {
    return (session != null && session.connection != null && session.connection.channel.isActive()) || (channel != null && channel.isActive());
  }

  /**
   * CLOSED is posted only while a connection is active, so a second disconnect shows no toast. The
   * peer is sent a ConnectionClosed packet (type 211) before its handle closes. Clearing session
   * makes the next connect build a new one.
   */
  public final void disconnect() {
    if (isConnected()) {
      EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.State.CLOSED));
    }
    if (session != null && session.connection != null) {
      session.connection.channel.writeAndFlush(MessageUtils.packet(211, new ConnectionClosed()));
      session.connection.close();
    }
    session = null;

    if (channel != null) {
      channel.close();
      channel = null;
    }

    if (server != null) {
      server.stop();
    }
  }

  public final String getLocalIp() {
    return TextUtils.isEmpty(ip) ? NetworkUtils.getIpAddress(true) : ip;
  }
}
