package com.ralrarix.assistant.connection;

import static org.junit.Assert.assertEquals;

import com.protocol.message.nano.CompletedMessage;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.PlayMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.download.DownloadRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.peer.Peer;

/** Job 13: a command of the peer is carried out here and answered. */
@RunWith(RobolectricTestRunner.class)
public class PeerCommandsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void peerPlaysASoundHereAndGetsTheCompletion() throws Exception {
        Peer peer = PeerSupport.connectedPeer(folder.newFolder());
        PlayMessage play = new PlayMessage();
        play.messageId = 42;
        play.file = new FileInfo();
        play.file.type = DownloadRequest.Type.DEFAULT_SOUND.ordinal();
        play.file.path = "sound/clap.mp3";
        peer.send(206, play);
        assertEquals(42, PeerSupport.await(peer, 202, new CompletedMessage()).requestId);
        assertEquals("sound/clap.mp3", App.getStatistics().getCurrentPath());
        PeerSupport.close(peer);
    }
}
