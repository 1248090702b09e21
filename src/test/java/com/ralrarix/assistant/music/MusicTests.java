package com.ralrarix.assistant.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.db.greendao.Download;
import com.ralrarix.assistant.download.DownloadInfo;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicType;
import com.ralrarix.assistant.music.loader.MusicUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared steps of the music tests: a downloaded track, waiting on the queue, a list row. */
public final class MusicTests {
    /**
     * EventBus's default instance outlives a Robolectric test, so screens of earlier tests would
     * still get this test's player events (and, on another page, stop its music).
     */
    public static void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests and downloads run on threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A track whose file is downloaded (5 s long for the player) and listed by DownloadManager. */
    public static Music downloaded(long id, String lyrics) throws Exception {
        Music music = new Music();
        music.mId = id;
        music.mName = "track " + id;
        music.mType = MusicType.LIP;
        music.mLyrics = lyrics;
        File file = new File(App.getFileDir() + MusicUtils.buildFileName(music));
        Files.write(file.toPath(), new byte[]{1});
        playable(file, 5000);
        Download download = new Download();
        download.setIdentity(file.getName());
        download.setType(DownloadRequest.Type.MUSIC.ordinal());
        download.setStatus(DownloadInfo.State.SUCCEED.ordinal());
        download.setExtra(new Gson().toJson(music));
        App.getDownloadManager().downloadList.add(download);
        return music;
    }

    public static void playable(File file, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
