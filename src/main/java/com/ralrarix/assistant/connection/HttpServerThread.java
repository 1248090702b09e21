/*
 * Starts the HTTP file server on port 10000 off the calling thread, ignoring any start failure.
 */
package com.ralrarix.assistant.connection;

final class HttpServerThread extends Thread {
    final ConnectionService service;

    HttpServerThread(ConnectionService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            // Uses a 5000 ms socket read timeout and daemon threads.
            new FileHttpServer(10000).start(5000, true);
        } catch (Exception ex) {
        }
    }
}
