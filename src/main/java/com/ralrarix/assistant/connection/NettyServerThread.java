/*
 * Runs the service's Netty server on its own thread, because start blocks until the server stops.
 */
package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.App;

final class NettyServerThread extends Thread {
    final ConnectionService service;

    NettyServerThread(ConnectionService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            service.server.start();
        } catch (Exception ex) {
            // restart with a delay that grows per attempt, at most five times
            if (service.retryCount < 5) {
                // retryCount is read before the increment below, so the first five failures wait
                // 0, 1, 2, 3 and 4 seconds, and later failures schedule nothing. The count is kept
                // on the service, so it spans all retries.
                App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (service.server != null) {
                            service.server.stop();
                        }
                        new NettyServerThread(service).start();
                    }
                }, service.retryCount * 1000);
            }
            service.retryCount++;
        }
    }
}
