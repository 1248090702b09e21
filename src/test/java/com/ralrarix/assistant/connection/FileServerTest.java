package com.ralrarix.assistant.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.utils.AppInfo;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file server on 10000 serves the app's files by name, and nothing above them. */
@RunWith(RobolectricTestRunner.class)
public class FileServerTest {

    /**
     * The getResponseCode call sends the request and waits for the answer. A ConnectException
     * means nothing is listening yet, so the helper sleeps 100 ms and tries again. It allows up to
     * 100 retries (about ten seconds) before assertTrue fails.
     */
    private static HttpURLConnection get(String fileName) throws Exception {
        for (int i = 0; ; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(FileHttpServer.buildUrl(fileName, "127.0.0.1", 10000)).openConnection();
            try {
                connection.getResponseCode();
                // The returned connection has already been answered, so the caller's
                // getResponseCode and getInputStream read this same response.
                return connection;
            } catch (ConnectException ex) {
                assertTrue(i < 100);
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void servesAppFilesAndRefusesParentPathsAndMissingFiles() throws Exception {
        PeerSupport.startServices();
        File file = new File(App.getFileDir() + "sound/served");
        // The sound/ directory may not exist yet in a fresh run.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "served".getBytes("utf-8"));
        Files.write(new File(AppInfo.getRootDir() + "secret").toPath(), "secret".getBytes("utf-8"));

        HttpURLConnection served = get("sound/served");
        assertEquals(200, served.getResponseCode());
        assertEquals("served", new String(served.getInputStream().readAllBytes(), "utf-8"));
        // The secret file does exist, so a 404 here shows the server will not resolve a name to a
        // path outside the file directory.
        assertEquals(404, get("../secret").getResponseCode());
        assertEquals(404, get("sound/none").getResponseCode());
    }
}
