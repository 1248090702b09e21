package com.ralrarix.assistant.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.a.a.a.n;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.client.ConnectTask;
import com.ralrarix.assistant.event.ConnectionEvent;
import com.ralrarix.assistant.event.SyncEvent;
import com.ralrarix.assistant.model.ConnectionParams;
import com.ralrarix.assistant.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;

public final class ConnectionManager {

  public static ConnectionManager instance = new ConnectionManager();
  public ConnectionSession session;
  public io.netty.channel.j channel;
  public boolean syncPending;
  private String ip;
  NettyServer server;

  private Handler workerHandler;
  private ConnectionParams params;

  public ConnectionManager() {
    HandlerThread thread = new HandlerThread("connection");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    workerHandler = new Handler(thread.getLooper());
    pendingRequests = new HashMap<Integer, n>();
    c.a().a(this);
  }

  private Map<Integer, n> pendingRequests;

  public final void putPendingRequest(int seq, n request) {
    pendingRequests.put(seq, request);
  }

  public final n removePendingRequest(int seq) {
    return pendingRequests.remove((Integer) seq);
  }

  public static ConnectionManager getInstance() {
    return instance;
  }

  @org.greenrobot.eventbus.j(a = ThreadMode.MAIN)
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
        c.a().c(new SyncEvent(SyncEvent.State.START));
        break;
    }
  }

  public final void connect(ConnectionParams params) {
    if (session == null) {
      session = new ConnectionSession();
    }
    this.params = params;
    workerHandler.removeCallbacks(null);
    ConnectTask runnable = new ConnectTask(session, params);
    workerHandler.post(runnable);
  }

  public final void sendMessage(final n message) {
    workerHandler.post(new Runnable() {
      @Override public void run() {
        if (session != null && session.connection != null && session.connection.channel != null) {
          session.connection.channel.a(message);
        } else if (channel != null) {
          io.netty.channel.n future = channel.a(message);
          if (future.e_()) {
            Log.d("testttttt", "success");
          } else {
            Log.d("testttttt", "failure" + future.d());
          }
        }
      }
    });
  }

  public final boolean isConnected() {
    return (session != null && session.connection != null && session.connection.channel.w()) || (channel != null && channel.w());
  }

  public final void disconnect() {
    if (isConnected()) {
      c.a().c(new ConnectionEvent(ConnectionEvent.State.CLOSED));
    }
    if (session != null && session.connection != null) {
      session.connection.channel.a(new com.a.a.a.b());
      session.connection.close();
    }
    session = null;

    if (channel != null) {
      channel.f();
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
