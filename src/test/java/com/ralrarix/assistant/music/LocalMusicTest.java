/*
 * Takes a downloaded track through the local music tab of MainActivity: play, stop, a confirmed
 * delete, and a rebind of a reused holder. MusicTests.downloaded prepares the track, and a Record
 * row with operation 0 and the MUSIC type is inserted for its file name. After the delete, that
 * row reads operation 1 and the file is gone. Before each test MusicTests.freshEventBus runs.
 */
package com.ralrarix.assistant.music;

import static com.ralrarix.assistant.music.MusicTests.await;
import static com.ralrarix.assistant.music.MusicTests.downloaded;
import static com.ralrarix.assistant.music.MusicTests.idle;
import static com.ralrarix.assistant.music.MusicTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainActivity;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.download.DownloadRequest;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.music.loader.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /**
     * The ordinal of DownloadRequest.Type.MUSIC is the type stored in the Record and the type
     * checked on the player.
     */
    static final int MUSIC = DownloadRequest.Type.MUSIC.ordinal();

    @Before
    public void freshEventBus() throws Exception {
        MusicTests.freshEventBus();
    }

    @Test
    public void downloadedTracksPlayStopAndAreDeletedAfterConfirmation() throws Exception {
        Music music = downloaded(7, null);
        String name = MusicUtils.buildFileName(music);
        Record record = new Record();
        record.setFilePath(name);
        record.setOperation(0);
        record.setType(MUSIC);
        // The Record is keyed by the built file name, the same name the delete check later looks
        // up.
        DatabaseManager.getInstance().insertOrReplaceRecord(record);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // R.id.third opens the tabs page and tab 1 the local list; idle lets each switch run
        // before the next step.
        activity.findViewById(R.id.third).performClick();
        idle();
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        idle();
        LocalMusicFragment local = (LocalMusicFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_fragment).getChildFragmentManager().findFragmentById(R.id.tab_content);
        // The list loads asynchronously, so the test waits until the track is among the items
        // before taking its index.
        await(() -> local.adapter.getDataCount() > 0 && local.adapter.getItems().contains(music));
        int position = local.adapter.getItems().indexOf(music);

        // Tapping the row starts and prepares the MUSIC player, shows action_button and opens
        // MusicPlayActivity.
        row(local.recyclerView, position).performClick();
        assertTrue(App.getPlayer().isPlayingType(MUSIC));
        assertTrue(App.getPlayer().isPrepared());
        assertTrue(activity.findViewById(R.id.action_button).isShown());
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The row's play button stops playback and leaves the player unprepared.
        row(local.recyclerView, position).findViewById(R.id.play).performClick();
        assertFalse(App.getPlayer().isPlayingType(MUSIC));
        assertFalse(App.getPlayer().isPrepared());

        row(local.recyclerView, position).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming closes the dialog, removes the file, sets the Record's operation to 1 instead
        // of deleting the row, and drops the track from the adapter.
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new File(App.getFileDir() + name).exists());
        assertEquals(1, (int) DatabaseManager.getInstance().getRecord(name).getOperation());
        assertFalse(local.adapter.getItems().contains(music));

        // A recycled row bound to a track with no name no longer shows or acts on its last track.
        LocalMusicViewHolder holder = new LocalMusicViewHolder((LocalMusicAdapter) local.adapter, local.recyclerView);
        holder.bind(music);
        // Binding a Music with no name after a real one must leave the item view INVISIBLE.
        holder.bind(new Music());
        assertEquals(View.INVISIBLE, holder.getItemView().getVisibility());
    }
}
