package com.ralrarix.assistant.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.DownloadCompleteMessage;
import com.protocol.message.nano.Packet;
import com.protocol.message.nano.PauseMessage;
import com.protocol.message.nano.PlayMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainActivity;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.fragment.BaseListFragment;
import com.ralrarix.assistant.model.MusicItem;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundFragmentTest {

    /** What the app sends to the peer: a connected channel that keeps every packet written. */
    public static final BlockingQueue<Packet> sent = new LinkedBlockingQueue<>();

    @Before
    public void connectPeer() {
        sent.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ConnectionManager.getInstance().channel = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                sent.add((Packet) msg);
                promise.setSuccess();
            }
        });
    }

    @After
    public void disconnectPeer() {
        ConnectionManager.getInstance().channel = null;
    }

    /** The next packet of this type sent to the peer, parsed into message. */
    public static <T extends MessageNano> T sent(int type, T message) throws Exception {
        for (Packet packet; (packet = sent.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (packet.type == type) return MessageNano.mergeFrom(message, packet.body);
        }
        throw new AssertionError("no packet " + type);
    }

    /** Waits for the list to reach position, lays it out and returns the row there. */
    public static View row(BaseListFragment<?> fragment, int position) {
        MainLooper.until(() -> fragment.adapter != null && fragment.adapter.getItemCount() > position);
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void soundBoardShowsTheCatalogAndATapPlaysPausesOrResumesAndReports() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SoundFragment fragment = (SoundFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        View first = row(fragment, 1);
        assertEquals(98, fragment.adapter.getItemCount());
        int groups = 0;
        for (MusicItem item : fragment.adapter.getItems()) {
            groups += item.mType == 1 ? 0 : 1;
        }
        assertEquals(10, groups);
        assertEquals(3, ((GridLayoutManager) fragment.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(3, ((GridLayoutManager) fragment.recyclerView.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));

        first.performClick();
        assertTrue(App.getPlayer().isPlaying());
        assertEquals("funny/1.mp3", App.getPlayer().getCurrentPath());
        assertEquals("funny/1.mp3", sent(206, new PlayMessage()).file.path);

        row(fragment, 1).performClick();
        assertFalse(App.getPlayer().isPlaying());
        assertEquals("funny/1.mp3", sent(208, new PauseMessage()).file.path);

        row(fragment, 1).performClick();
        assertTrue(App.getPlayer().isPlaying());
        DownloadCompleteMessage resumed = sent(209, new DownloadCompleteMessage());
        assertNotNull(resumed.request);
        assertEquals("funny/1.mp3", resumed.request.data);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
