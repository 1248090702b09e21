/*
 * Drives the app's sync handling from a Peer that serves files out of a temporary folder. The four
 * cases are a peer-started sync, a batch whose only file cannot be fetched, a file whose md5
 * already matches a stored Record, and a delete transfer gated by modification time. Each test
 * connects with PeerSupport.connectedPeer, sends or triggers packets by numeric type, and waits
 * with PeerSupport.await for the app's answer. Answers are matched by requestId against the
 * message id the peer sent. Every test closes the connection at the end so the next one can
 * connect again.
 */
package com.ralrarix.assistant.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.protocol.message.nano.CompletedMessage;
import com.protocol.message.nano.ErrorMessage;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.FileMessage;
import com.protocol.message.nano.SyncResultMessage;
import com.protocol.message.nano.SyncStartMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.utils.FileHashUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.peer.Peer;

/** Sync batches and single file transfers between the peer and the app. */
@RunWith(RobolectricTestRunner.class)
public class FileSyncTest {

    /**
     * Gives each test a fresh, empty peer directory, which is removed after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the content as UTF-8 at the path under peerDir, creating any parent directories, and
     * returns the file.
     */
    private File peerFile(File peerDir, String path, String content) throws Exception {
        File file = new File(peerDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("utf-8"));
        return file;
    }

    @Test
    public void peerSyncFetchesItsFilesAndEndsWithOurs() throws Exception {
        // Builds and starts ConnectionService the first time it is called; PeerSupport's flag
        // makes later calls do nothing.
        PeerSupport.startServices();
        // our records go back to the peer at the end: none but the ones this sync writes
        for (Record record : DatabaseManager.getInstance().loadRecords()) {
            DatabaseManager.getInstance().deleteRecord(record.getFilePath());
        }
        File peerDir = folder.newFolder();
        // a new install: no custom sound saved yet, so only the app's start has made sound/
        peerFile(peerDir, "sound/synced", "synced sound");
        peerFile(peerDir, "synced.mp3", "synced music");
        // Returns only once ConnectionManager reports the app connected to the listening peer.
        Peer peer = PeerSupport.connectedPeer(peerDir);
        // The id returned here is the one the completion must echo as its requestId.
        int id = peer.syncStart();
        // The test expects both fetched files on disk by the time this completion arrives, so the
        // byte comparisons below run without further waiting.
        assertEquals(id, PeerSupport.await(peer, 202, new CompletedMessage()).requestId);
        assertArrayEquals("synced sound".getBytes("utf-8"), Files.readAllBytes(new File(App.getFileDir() + "sound/synced").toPath()));
        assertArrayEquals("synced music".getBytes("utf-8"), Files.readAllBytes(new File(App.getFileDir() + "synced.mp3").toPath()));
        // The records are written later than the completion, so the test polls while the main
        // looper runs.
        MainLooper.until(() -> DatabaseManager.getInstance().getRecord("sound/synced") != null
                && DatabaseManager.getInstance().getRecord("synced.mp3") != null);
        assertTrue(App.getFavoriteManager().getRecords().stream().anyMatch(r -> "sound/synced".equals(r.getIdentity())));
        // Waits for type 204 before checking that ConnectionManager has set syncPending.
        PeerSupport.await(peer, 204, new SyncResultMessage());
        MainLooper.until(() -> ConnectionManager.getInstance().syncPending);
        PeerSupport.close(peer);
    }

    @Test
    public void aBatchWhoseLastFileFailsIsStillAnswered() throws Exception {
        Peer peer = PeerSupport.connectedPeer(folder.newFolder());
        // This path does not exist in the new, empty peer folder, so the app's fetch from the
        // peer's file port fails.
        FileMessage missing = new FileMessage();
        missing.host = Peer.HOST;
        missing.port = Peer.FILE_PORT;
        missing.info = new FileInfo();
        missing.info.path = "sound/missing";
        missing.info.name = "missing";
        missing.info.type = 2;
        SyncStartMessage start = new SyncStartMessage();
        // The completion must carry 41 as its requestId even though the batch's last and only file
        // failed.
        start.messageId = 41;
        start.files = new FileMessage[] {missing};
        peer.send(203, start);
        // The error for the failed file (type 1, code 1) is expected before the batch's
        // completion.
        assertEquals(1, PeerSupport.await(peer, 1, new ErrorMessage()).code);
        assertEquals(41, PeerSupport.await(peer, 202, new CompletedMessage()).requestId);
        PeerSupport.close(peer);
    }

    @Test
    public void fileWithTheSameMd5IsNotFetchedAgainButTheBatchIsAnswered() throws Exception {
        File peerDir = folder.newFolder();
        peerFile(peerDir, "sound/known", "known sound");
        Record record = new Record();
        record.setFilePath("sound/known");
        // The md5 is the hash of the same bytes the peer serves, so the app finds the file already
        // known.
        record.setMd5(FileHashUtils.hash("known sound".getBytes("utf-8")));
        record.setOperation(0);
        record.setType(2);
        DatabaseManager.getInstance().insertOrReplaceRecord(record);
        Peer peer = PeerSupport.connectedPeer(peerDir);
        int id = peer.syncStart();
        assertEquals(id, PeerSupport.await(peer, 202, new CompletedMessage()).requestId);
        // No local copy appears, which shows the app skipped the fetch but still answered the
        // batch.
        assertFalse(new File(App.getFileDir() + "sound/known").exists());
        PeerSupport.close(peer);
    }

    @Test
    public void transferDeletesOnlyALocalFileOlderThanThePeers() throws Exception {
        File local = new File(App.getFileDir() + "sound/edited");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[] {1});
        Peer peer = PeerSupport.connectedPeer(folder.newFolder());
        FileMessage delete = new FileMessage();
        delete.messageId = 7;
        // Operation 1 asks the app to delete its file at info.path.
        delete.operation = 1;
        delete.info = new FileInfo();
        delete.info.path = "sound/edited";
        delete.info.lastModified = local.lastModified() - 1000;
        peer.send(205, delete);
        ErrorMessage refused = PeerSupport.await(peer, 1, new ErrorMessage());
        assertEquals(7, refused.requestId);
        assertEquals(123, refused.code);
        assertTrue(local.exists());

        // Reuses the same message with a new id and a time newer than the local file.
        delete.messageId = 8;
        delete.info.lastModified = local.lastModified() + 1000;
        peer.send(205, delete);
        assertEquals(8, PeerSupport.await(peer, 202, new CompletedMessage()).requestId);
        assertFalse(local.exists());
        PeerSupport.close(peer);
    }
}
