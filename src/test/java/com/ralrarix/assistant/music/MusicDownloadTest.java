/*
 * Runs downloads through the app's DownloadManager against a local HTTP server and checks what
 * each one leaves behind. enqueue collects every state change of one request and returns the last
 * one once the download has ended. The first test follows a track from its file and hash to its
 * database record, a restarted manager, the downloaded list and its removal. The other tests check
 * that a 404 ends in a failure carrying its exception, and count the groups and sounds of the
 * sound catalog.
 */
package com.ralrarix.assistant.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Download;
import com.ralrarix.assistant.download.DownloadInfo;
import com.ralrarix.assistant.download.DownloadListener;
import com.ralrarix.assistant.download.DownloadManager;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicItem;
import com.ralrarix.assistant.model.MusicType;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.utils.FileHashUtils;
import com.ralrarix.assistant.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicDownloadTest {
    /**
     * The 17 bytes served at /track.mp3; the saved file and its hash are compared against them.
     */
    private static final byte[] TRACK = "ID3 a short track".getBytes();
    private HttpServer server;
    private final List<DownloadInfo> states = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which request reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/track.mp3");
            // A length of -1 sends the 404 with no body; a found track is sent with its exact
            // length of 17.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? TRACK.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                if (found) {
                    os.write(TRACK);
                }
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private DownloadRequest request(Music music, String path) {
        DownloadRequest request = new DownloadRequest();
        request.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // The file name doubles as the download identity, which is used below to find the download
        // in the manager and in the database.
        request.identity = MusicUtils.buildFileName(music);
        request.filePath = App.getFileDir() + request.identity;
        request.extra = new Gson().toJson(music);
        return request;
    }

    private DownloadInfo enqueue(DownloadRequest request) throws InterruptedException {
        // Cleared so that states holds only this request's changes; the last of them is the
        // result.
        states.clear();
        App.getDownloadManager().enqueue(request, new DownloadListener() {
            @Override
            public void onStateChanged(DownloadInfo info) {
                states.add(info);
            }

            @Override
            public void onProgress(DownloadInfo info) {
            }
        });
        // Waits until the latest reported state's ordinal passes 1; the tests expect SUCCEED or
        // FAILED at that point, with RUNNING reported first.
        MainLooper.until(() -> !states.isEmpty() && states.get(states.size() - 1).state.ordinal() > 1);
        return states.get(states.size() - 1);
    }

    @Test
    public void aDownloadedTrackIsStoredRestoredListedAndRemoved() throws Exception {
        Music music = new Music();
        music.mId = 9;
        music.mName = "track";
        music.mType = MusicType.BGM;
        DownloadRequest request = request(music, "/track.mp3");
        DownloadInfo done = enqueue(request);

        assertEquals(DownloadInfo.State.SUCCEED, done.state);
        assertEquals(TRACK.length, done.totalSize);
        assertArrayEquals(TRACK, FileUtils.readFileBytes(new File(request.filePath)));
        assertEquals(FileHashUtils.hash(TRACK), done.md5);
        assertEquals(DownloadInfo.State.RUNNING, states.get(0).state);
        // The status 2 waited for here is the one loadDownloadInfo(2) is queried with next, where
        // the record must carry the same md5 as the finished download.
        MainLooper.until(() -> App.getDownloadManager().getDownload(request.identity) != null
                && App.getDownloadManager().getDownload(request.identity).getStatus() == 2);
        assertEquals(done.md5, DatabaseManager.getInstance().loadDownloadInfo(2).stream()
                .filter(d -> d.getIdentity().equals(request.identity)).findFirst().get().getMd5());

        // A new manager (the next start) restores the music download from the database.
        DownloadManager restarted = new DownloadManager();
        MainLooper.until(() -> restarted.getDownload(request.identity) != null);

        // Loaded while the download is still recorded, so the list must contain the music;
        // contains compares with Music's equals.
        MusicPageLoader downloaded = new MusicPageLoader();
        downloaded.load();
        MainLooper.until(() -> !downloaded.isLoading());
        assertTrue(downloaded.getItems().contains(music));

        App.getDownloadManager().removeDownload(request.identity);
        // The list that the request reads is the last to change on the manager's thread.
        MainLooper.until(() -> App.getDownloadManager().downloadList.stream()
                .noneMatch(d -> d.getIdentity().equals(request.identity)));
        // Reloads after the removal; the music must then be gone from the list, and its record
        // from the database.
        downloaded.refresh();
        MainLooper.until(() -> !downloaded.isLoading());
        assertTrue(!downloaded.getItems().contains(music));
        for (Download download : DatabaseManager.getInstance().loadDownloadInfo()) {
            assertTrue(!download.getIdentity().equals(request.identity));
        }
    }

    @Test
    public void aFailedDownloadReportsItsError() throws Exception {
        Music music = new Music();
        music.mId = 10;
        // A LIP track whose path the server answers with 404, so the download must fail.
        music.mType = MusicType.LIP;
        DownloadInfo failed = enqueue(request(music, "/missing.mp3"));
        assertEquals(DownloadInfo.State.FAILED, failed.state);
        assertNotNull(failed.exception);
    }

    @Test
    public void theSoundCatalogListsTenGroupsOf88Sounds() throws Exception {
        MusicItemDataSource catalog = new MusicItemDataSource();
        catalog.load();
        MainLooper.until(() -> !catalog.isLoading());
        int groups = 0;
        int sounds = 0;
        for (MusicItem item : catalog.getItems()) {
            // Type 1 marks a sound with an .mp3 path, and every other type counts as a group; the
            // first item is a type 4 entry with no path.
            if (item.mType == 1) {
                sounds++;
                assertTrue(item.mFilePath.endsWith(".mp3"));
            } else {
                groups++;
            }
        }
        assertEquals(10, groups);
        assertEquals(88, sounds);
        assertEquals(4, catalog.getItems().get(0).mType);
        assertNull(catalog.getItems().get(0).mFilePath);
    }
}
