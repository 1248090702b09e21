/*
 * Robolectric checks of the link with the peer in both directions: the app connecting out to a
 * peer, and a peer connecting to the app's server on port 8003, with heartbeats (type 2) answered
 * by acks (type 3).
 */
package com.ralrarix.assistant.connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.protocol.message.nano.ConnectionClosed;
import com.protocol.message.nano.Heartbeat;
import com.protocol.message.nano.HeartbeatAck;
import com.ralrarix.assistant.MainLooper;

import java.net.BindException;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.peer.Peer;

/** The app connects to the peer, or the peer to the app's server; heartbeats are answered. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appConnectsToPeerAnswersHeartbeatAndSaysGoodbye() throws Exception {
        Peer peer = PeerSupport.connectedPeer(folder.newFolder());
        peer.send(2, new Heartbeat());
        PeerSupport.await(peer, 3, new HeartbeatAck());
        // Disconnecting is expected to send ConnectionClosed (type 211) to the peer and leave the
        // manager unconnected.
        ConnectionManager.getInstance().disconnect();
        PeerSupport.await(peer, 211, new ConnectionClosed());
        assertFalse(ConnectionManager.getInstance().isConnected());
        peer.close();
    }

    @Test
    public void peerConnectsToAppServer() throws Exception {
        PeerSupport.startServices();
        Peer peer = null;
        // The server may not be listening yet when the services start, so connecting is retried
        // every 100 ms and fails the test after 100 refusals, about ten seconds.
        for (int i = 0; peer == null; i++) {
            try {
                peer = Peer.connect(Peer.HOST, 8003, folder.newFolder(), Peer.FILE_PORT);
            } catch (java.net.ConnectException ex) {
                assertTrue(i < 100);
                Thread.sleep(100);
            }
        }
        MainLooper.until(() -> ConnectionManager.getInstance().isConnected());
        peer.send(2, new Heartbeat());
        PeerSupport.await(peer, 3, new HeartbeatAck());
        peer.close();
        // The manager must notice that the peer closed its side; this waits until it reports the
        // connection gone.
        MainLooper.until(() -> !ConnectionManager.getInstance().isConnected());

        // The server the service keeps is the one listening: a restart's stop frees the port.
        ConnectionManager.getInstance().server.stop();
        // Port 8003 counts as free once a new ServerSocket can bind it; binding is retried for
        // about ten seconds.
        for (int i = 0; ; i++) {
            try (ServerSocket free = new ServerSocket(8003)) {
                break;
            } catch (BindException ex) {
                assertTrue(i < 100);
                Thread.sleep(100);
            }
        }
    }
}
