package com.ralrarix.assistant.music;

import static com.ralrarix.assistant.music.MusicTests.downloaded;
import static com.ralrarix.assistant.music.MusicTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.PlayMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.PlayItem;
import com.ralrarix.assistant.PlayerControl;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.handler.PlayPlayerHandler;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Lyrics;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicType;
import com.ralrarix.assistant.music.loader.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    static final int MUSIC = DownloadRequest.Type.MUSIC.ordinal();
    final PlayerControl player = App.getPlayer();

    @Before
    public void freshEventBus() throws Exception {
        MusicTests.freshEventBus();
    }

    static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playerScreenPlaysPausesSeeksSkipsAndShowsTheSungLine() throws Exception {
        Music first = downloaded(1, "[00:00.00]first line\n[00:02.00]second line");
        Music second = downloaded(2, null);
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class,
                new Intent(App.getContext(), MusicPlayActivity.class).putExtra("music", first)).setup().get();
        tick(300);
        TextView lyrics = activity.findViewById(R.id.lyrics);
        assertTrue(player.isPlayingType(MUSIC));
        assertEquals("first line", lyrics.getText().toString());

        activity.findViewById(R.id.play).performClick();
        assertFalse(player.isPlayingType(MUSIC));
        player.seekTo(2500);
        activity.findViewById(R.id.play).performClick();
        tick(300);
        assertTrue(player.isPlayingType(MUSIC));
        assertTrue(player.getCurrentPosition() >= 2500);
        assertEquals("second line", lyrics.getText().toString());

        activity.findViewById(R.id.next).performClick();
        assertEquals(second, player.getLastMusicSource().music);
        assertTrue(player.isPlayingType(MUSIC));
        assertEquals("track 2", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void nextAndPreviousWrapAroundTheDownloadsAndStopAtADeletedFile() throws Exception {
        Music a = downloaded(1, null);
        Music b = downloaded(2, null);
        Music c = downloaded(3, null);
        App.setPending(true);
        player.play(new PlayItem(b));
        player.playPrevious();
        assertEquals(a, player.getLastMusicSource().music);
        player.playPrevious();
        assertEquals(c, player.getLastMusicSource().music);
        player.playNext();
        assertEquals(a, player.getLastMusicSource().music);

        new File(App.getFileDir() + MusicUtils.buildFileName(b)).delete();
        player.playNext();
        assertEquals(a, player.getLastMusicSource().music);
        assertFalse(player.isPlayingType(MUSIC));
        assertEquals(App.getContext().getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsPauseAndResumeAndAutoSkipMovesOnInTheBackground() throws Exception {
        Music first = downloaded(1, null);
        Music second = downloaded(2, null);
        App.setPending(true);
        player.play(new PlayItem(first));
        TelephonyManager telephony = App.getContext().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlayingType(MUSIC));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlayingType(MUSIC));

        player.onAppBackground();
        PlayMessage message = new PlayMessage();
        message.file = new FileInfo();
        message.file.type = MUSIC;
        message.file.extra = new Gson().toJson(first);
        new PlayPlayerHandler().handle(null, message);
        idle();
        assertEquals(second, player.getLastMusicSource().music);
    }

    @Test
    public void aTrackThatFailsToPrepareHasNothingToResume() throws Exception {
        Music missing = new Music();
        missing.mId = 99;
        missing.mName = "gone";
        missing.mType = MusicType.BGM;
        player.play(new PlayItem(missing));
        // The play button of a paused player resumes it.
        player.resume();
        assertFalse(player.isPlayingType(MUSIC));
    }

    @Test
    public void wrappingMovesTheOverflowAndItsMetaToLinesOfTheSameStart() {
        Lyrics.Line line = new Lyrics.Line();
        line.mStart = 700;
        line.mText = "abcdefgh";
        line.mMeta = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7));
        List<Lyrics.Line> lines = new ArrayList<>(Arrays.asList(line));
        Paint paint = new Paint() {
            @Override
            public float measureText(String text, int start, int end) {
                return end - start;
            }
        };
        MusicUtils.wrapLyricLines(lines, paint, 3);
        assertEquals(3, lines.size());
        assertEquals("abc", lines.get(0).mText);
        assertEquals("gh", lines.get(2).mText);
        assertEquals(Arrays.asList(3, 4, 5), lines.get(1).mMeta);
        assertEquals(700, lines.get(2).mStart);

        // Before layout the width can be 0: each character gets a line of its own.
        lines = new ArrayList<>(Arrays.asList(lines.get(2)));
        MusicUtils.wrapLyricLines(lines, paint, 0);
        assertEquals(2, lines.size());
        assertEquals("h", lines.get(1).mText);
    }

    @Test
    public void theSungLineIsEveryPartOfTheLatestStartedLine() {
        List<Lyrics.Line> lines = Lyrics.parse("[00:01.00]one\n[00:03.50]two a\n[00:05.00]three").mLines;
        Lyrics.Line part = new Lyrics.Line();
        part.mStart = 3500;
        part.mText = "b";
        lines.add(2, part);
        assertEquals("", MusicPlayFragment.currentLyrics(lines, 500));
        assertEquals("one", MusicPlayFragment.currentLyrics(lines, 3499));
        assertEquals("two a\nb", MusicPlayFragment.currentLyrics(lines, 4000));
    }
}
