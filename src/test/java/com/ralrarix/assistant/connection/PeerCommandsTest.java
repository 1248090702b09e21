/*
 * Sends commands from a Peer and checks how the app carries them out. A play command for a default
 * sound, and then one for a music track, must each be answered by a CompletedMessage with the same
 * id and reach the player. Two user-record messages share one path; the second uses operation 2
 * and names the first as previous, and must leave the stored record with the second's name. Each
 * test connects through PeerSupport and closes afterwards.
 */
package com.ralrarix.assistant.connection;

import static org.junit.Assert.assertEquals;

import com.protocol.message.nano.CompletedMessage;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.PlayMessage;
import com.protocol.message.nano.UserRecordMessage;
import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.peer.Peer;

/** A command of the peer is carried out here and answered. */
@RunWith(RobolectricTestRunner.class)
public class PeerCommandsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void peerPlaysASoundHereAndGetsTheCompletion() throws Exception {
        Peer peer = PeerSupport.connectedPeer(folder.newFolder());
        PlayMessage play = new PlayMessage();
        play.messageId = 42;
        play.file = new FileInfo();
        // The type is sent as an enum ordinal, so its number follows the declaration order of
        // DownloadRequest.Type.
        play.file.type = DownloadRequest.Type.DEFAULT_SOUND.ordinal();
        play.file.path = "sound/clap.mp3";
        peer.send(206, play);
        assertEquals(42, PeerSupport.await(peer, 202, new CompletedMessage()).requestId);
        // The player's current path is the file path exactly as sent.
        assertEquals("sound/clap.mp3", App.getPlayer().getCurrentPath());

        // A track, given as its Music, is answered the same way.
        Music music = new Music();
        music.mId = 5;
        music.mName = "song";
        music.mType = MusicType.BGM;
        // Reuses the play message with a new id and the MUSIC type; the track travels as Gson JSON
        // in extra, while path is left as before.
        play.messageId = 43;
        play.file.type = DownloadRequest.Type.MUSIC.ordinal();
        play.file.extra = new Gson().toJson(music);
        peer.send(206, play);
        assertEquals(43, PeerSupport.await(peer, 202, new CompletedMessage()).requestId);
        assertEquals(music, App.getPlayer().getLastMusicSource().music);
        PeerSupport.close(peer);
    }

    @Test
    public void aFavoriteReplacedUnderTheSamePathStays() throws Exception {
        Peer peer = PeerSupport.connectedPeer(folder.newFolder());
        UserRecordMessage add = new UserRecordMessage();
        add.record = new FileInfo();
        add.record.path = "sound/mine";
        add.record.name = "old";
        add.record.type = 2;
        // The first message leaves operation at its default of 0.
        peer.send(212, add);
        UserRecordMessage replace = new UserRecordMessage();
        replace.operation = 2;
        replace.record = new FileInfo();
        replace.record.path = "sound/mine";
        replace.record.name = "new";
        replace.record.type = 2;
        // previous points at the first message's record, which has the same path and the old name.
        replace.previous = add.record;
        peer.send(212, replace);
        // The replacement is applied after the message arrives, so the test polls until the stored
        // name reads "new".
        MainLooper.until(() -> {
            UserRecord stored = DatabaseManager.getInstance().getUserRecord("sound/mine");
            return stored != null && "new".equals(stored.getName());
        });
        PeerSupport.close(peer);
    }
}
