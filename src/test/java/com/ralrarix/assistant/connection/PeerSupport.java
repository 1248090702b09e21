package com.ralrarix.assistant.connection;

import android.content.Intent;

import com.google.protobuf.nano.MessageNano;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.model.ConnectionParams;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;

import standin.peer.Peer;

/** Runs the app's servers once, connects it to the peer stand-in, and waits while the main looper runs. */
final class PeerSupport {

    private static boolean servicesStarted;

    static void startServices() {
        if (!servicesStarted) {
            Robolectric.buildService(ConnectionService.class, new Intent(ConnectionService.launchAction)).create().startCommand(0, 1);
            servicesStarted = true;
        }
    }

    /** The app connects as client to a peer listening on 9003. */
    static Peer connectedPeer(File dir) throws Exception {
        Peer peer = Peer.listen(Peer.PORT, dir, Peer.FILE_PORT);
        ConnectionParams params = new ConnectionParams();
        params.ip = Peer.HOST;
        params.port = Peer.PORT;
        ConnectionManager.getInstance().connect(params);
        MainLooper.until(() -> ConnectionManager.getInstance().isConnected());
        return peer;
    }

    static void close(Peer peer) throws Exception {
        ConnectionManager.getInstance().disconnect();
        peer.close();
        MainLooper.until(() -> !ConnectionManager.getInstance().isConnected());
    }

    /** The peer's next packet of the type, parsed into message, while the main looper runs. */
    static <T extends MessageNano> T await(Peer peer, int type, T message) throws Exception {
        FutureTask<T> task = new FutureTask<>(() -> peer.await(type, message));
        new Thread(task).start();
        MainLooper.until(task::isDone);
        return task.get();
    }
}
