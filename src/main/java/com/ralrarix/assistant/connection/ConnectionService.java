/*
 * Android service that starts the app's two servers. Each start command creates a NettyServer on
 * port 8003, gives it to ConnectionManager, and launches one thread for it and one for the HTTP
 * file server. Returning START_STICKY lets the system recreate the service after killing it and
 * call this again with a null intent.
 */
package com.ralrarix.assistant.connection;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ConnectionService extends Service {

  public static String launchAction = "launch";
  public static String peerAction = "peer";
  NettyServer server;
  int retryCount = 0;

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * A null intent and the peer action stop any previous server first; the launch action skips that
   * stop, and any other action does nothing.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      if (server != null) {
        server.stop();
      }
      server = new NettyServer(8003);
      ConnectionManager.getInstance().server = server;

      new NettyServerThread(this).start();
      new HttpServerThread(this).start();
    } else {
      String action = intent.getAction();
      if (launchAction.equals(action)) {
        server = new NettyServer(8003);
        ConnectionManager.getInstance().server = server;

        new NettyServerThread(this).start();
        new HttpServerThread(this).start();
      } else if (peerAction.equals(action)) {
        if (server != null) {
          server.stop();
        }
        server = new NettyServer(8003);
        ConnectionManager.getInstance().server = server;

        new NettyServerThread(this).start();
        new HttpServerThread(this).start();
      }
    }
    return START_STICKY;
  }
}
