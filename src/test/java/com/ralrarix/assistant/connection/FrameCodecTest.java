/*
 * Tests the netty pipeline pieces in EmbeddedChannels, without sockets. FrameEncoder turns Packets
 * into bytes and FrameDecoder turns bytes back into Packets. HeartbeatHandler reacts to idle
 * events, and ProtocolHandler hands each decoded Packet to the handler registered in
 * HandlerRegistry for its type. The frame helper runs the real encoder, so the decoder cases use
 * the exact wire bytes.
 */
package com.ralrarix.assistant.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.Heartbeat;
import com.protocol.message.nano.Packet;
import com.protocol.message.nano.PauseMessage;
import com.protocol.message.nano.PlayMessage;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.connection.decoder.FrameDecoder;
import com.ralrarix.assistant.connection.encoder.FrameEncoder;
import com.ralrarix.assistant.connection.handler.HandlerRegistry;
import com.ralrarix.assistant.utils.MessageUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framed protocol: decoding of split, garbled and bad frames, heartbeats, dispatch by type. */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {

    /**
     * Wraps the message with MessageUtils.packet, writes it through an encoder-only channel and
     * returns the encoded buffer.
     */
    private static ByteBuf frame(int type, MessageNano message) {
        EmbeddedChannel channel = new EmbeddedChannel(new FrameEncoder());
        channel.writeOutbound(MessageUtils.packet(type, message));
        return channel.readOutbound();
    }

    private static PlayMessage play(String path) {
        PlayMessage play = new PlayMessage();
        play.file = new FileInfo();
        play.file.path = path;
        return play;
    }

    @Test
    public void decoderWaitsForSplitFramesSkipsGarbageAndDropsBadBodies() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new FrameDecoder());
        ByteBuf play = frame(206, play("a.mp3"));
        // Three leading bytes come first, then the frame's first 10 bytes. readRetainedSlice
        // advances play's reader index by 10, so the later write of play delivers only the
        // remainder. Nothing may be decoded until the frame is complete.
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[] {0x1A, 7, 0x2B}), play.readRetainedSlice(10));
        assertNull(channel.readInbound());
        // The remaining bytes complete the frame, so exactly one Packet comes out.
        channel.writeInbound(play);
        Packet packet = channel.readInbound();
        assertEquals(206, packet.type);
        assertEquals("a.mp3", MessageNano.mergeFrom(new PlayMessage(), packet.body).file.path);

        // A hand-built frame follows the header with one byte, a long, an int and two body bytes.
        // The test expects it to produce no packet and not to hold up the heartbeat frame sent
        // with it in the same write.
        ByteBuf bad = Unpooled.buffer().writeBytes(PacketProtocol.header).writeByte(1).writeLong(0).writeInt(2).writeByte(0x0A).writeByte(5);
        channel.writeInbound(bad, frame(2, new Heartbeat()));
        assertEquals(2, ((Packet) channel.readInbound()).type);
        // Only the heartbeat came through, so the hand-built frame was dropped rather than queued.
        assertNull(channel.readInbound());
    }

    @Test
    public void clientSendsHeartbeatOnlyWhenWriterIdle() {
        // The encoder sits before HeartbeatHandler, so anything the handler writes passes outbound
        // through the encoder and comes out as frame bytes.
        EmbeddedChannel channel = new EmbeddedChannel(new FrameEncoder(), new HeartbeatHandler());
        // A reader-idle event must produce no output.
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
        assertNull(channel.readOutbound());
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
        // A second channel decodes the written bytes to show that the writer-idle event sent type
        // 2, the same type that frame() gives a Heartbeat above.
        EmbeddedChannel decoder = new EmbeddedChannel(new FrameDecoder());
        decoder.writeInbound((ByteBuf) channel.readOutbound());
        assertEquals(2, ((Packet) decoder.readInbound()).type);
    }

    @Test
    public void eachPacketGoesToTheHandlerOfItsType() throws Exception {
        List<MessageNano> plays = new CopyOnWriteArrayList<>();
        List<MessageNano> pauses = new CopyOnWriteArrayList<>();
        // Types 206 and 208 get handlers; 999 has none.
        HandlerRegistry.register(206, (ctx, message) -> plays.add(message));
        HandlerRegistry.register(208, (ctx, message) -> pauses.add(message));
        EmbeddedChannel channel = new EmbeddedChannel();
        channel.pipeline().addLast(new ProtocolHandler());
        // The 999 packet has no handler, and the test expects it to be skipped without stopping
        // the two packets after it.
        channel.writeInbound(MessageUtils.packet(999, new Heartbeat()), MessageUtils.packet(208, new PauseMessage()),
                MessageUtils.packet(206, play("b.mp3")));
        // Handlers may run after writeInbound returns, so the test waits while the main looper
        // runs until both have been called.
        MainLooper.until(() -> plays.size() + pauses.size() == 2);
        assertEquals("b.mp3", ((PlayMessage) plays.get(0)).file.path);
        assertTrue(pauses.get(0) instanceof PauseMessage);
    }
}
