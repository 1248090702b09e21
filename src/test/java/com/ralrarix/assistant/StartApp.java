package com.ralrarix.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.ralrarix.assistant.connection.ConnectionService;

import standin.peer.Peer;
import standin.server.MatchServer;
import standin.server.MusicApiServer;

/**
 * The start command of the README, not a test: the real App from the manifest and MainActivity in
 * Robolectric with the stand-in servers up; writes target/main-screen.png, connects the stand-in
 * peer to the app's server and keeps the app running for -Dstart.seconds seconds so that the peer
 * can talk to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MusicApiServer.start();
        MatchServer.start();
        // Robolectric records the service that App.onCreate starts; the system would run it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ConnectionService.class, service).create().startCommand(0, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File shot = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot.getAbsolutePath());
        Peer peer = Peer.connect("127.0.0.1", 8003, new File("target/peer"), Peer.FILE_PORT);
        peer.syncStart();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 30) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        peer.close();
    }
}
