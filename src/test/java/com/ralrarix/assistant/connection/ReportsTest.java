/*
 * Checks that two reports from the app reach a connected Peer. RecordUploadTask announces a local
 * file with a type 205 FileMessage, and the Peer then fetches that file from the app into its own
 * folder. A UserRecordRequest with operation 2 produces a type 212 UserRecordMessage carrying both
 * the new identity and the previous one. The services are started before the upload so the fetch
 * can be answered.
 */
package com.ralrarix.assistant.connection;

import static org.junit.Assert.assertEquals;

import com.protocol.message.nano.FavoriteRecord;
import com.protocol.message.nano.FileMessage;
import com.protocol.message.nano.UserRecordMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.connection.task.UserRecordRequest;
import com.ralrarix.assistant.connection.task.RecordUploadTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.peer.Peer;

/** The app's reports reach the peer, which fetches an uploaded file from our file server. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadIsFetchedByThePeerAndAReplacedFavoriteNamesThePreviousOne() throws Exception {
        PeerSupport.startServices();
        File peerDir = folder.newFolder();
        Peer peer = PeerSupport.connectedPeer(peerDir);
        File local = new File(App.getFileDir() + "sound/uploaded");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "uploaded".getBytes("utf-8"));
        // The task runs on the test thread; only its path and the bytes already on disk matter to
        // the asserts.
        new RecordUploadTask("sound/uploaded", "md5", "", 2, "uploaded").run();
        assertEquals("sound/uploaded", PeerSupport.await(peer, 205, new FileMessage()).info.path);
        File fetched = new File(peerDir, "sound/uploaded");
        // length() is 0 while the fetched file does not exist yet, so equal lengths mean the fetch
        // has finished writing.
        MainLooper.until(() -> fetched.length() == local.length());

        UserRecordRequest request = new UserRecordRequest();
        request.name = "new";
        request.identity = "sound/new";
        request.operation = 2;
        request.record = new FavoriteRecord();
        // This identity is expected back as the message's previous.path, while request.identity
        // becomes record.path.
        request.record.identity = "sound/old";
        request.run();
        UserRecordMessage message = PeerSupport.await(peer, 212, new UserRecordMessage());
        assertEquals(2, message.operation);
        assertEquals("sound/new", message.record.path);
        assertEquals("sound/old", message.previous.path);
        PeerSupport.close(peer);
    }
}
