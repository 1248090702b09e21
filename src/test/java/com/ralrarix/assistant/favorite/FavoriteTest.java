/*
 * Drives the favorites screens of MainActivity, AddFavoriteActivity and ReplaceMusicSoundActivity
 * with a peer connected through SoundFragmentTest. It checks the player state, the
 * UserRecordMessage each add, delete or replace sends, and the database rows that follow. setUp
 * connects the peer and empties the favorites. tearDown undoes both and resets syncPending,
 * because the database and the App-level managers outlive a test. The favorites helper seeds
 * records through the FavoriteManager and waits for their rows, while favoritePage and tab open
 * the favorite tabs by clicking as a user would.
 */
package com.ralrarix.assistant.favorite;

import static com.ralrarix.assistant.music.SoundFragmentTest.row;
import static com.ralrarix.assistant.music.SoundFragmentTest.sent;
import static com.ralrarix.assistant.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.protocol.message.nano.PauseMessage;
import com.protocol.message.nano.PlayMessage;
import com.protocol.message.nano.UserRecordMessage;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainActivity;
import com.ralrarix.assistant.R;
import com.ralrarix.assistant.connection.ConnectionManager;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.Download;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicType;
import com.ralrarix.assistant.music.MusicPlayActivity;
import com.ralrarix.assistant.music.SoundFragment;
import com.ralrarix.assistant.music.SoundFragmentTest;
import com.ralrarix.assistant.music.loader.MusicUtils;
import com.ralrarix.assistant.tips.TipsType;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * An instance is kept only for its connectPeer and disconnectPeer.
     */
    private final SoundFragmentTest peer = new SoundFragmentTest();
    /**
     * One Music serves as the JSON extra of every seeded record and as the downloaded track in the
     * add test.
     */
    private final Music song = new Music();

    /** The database outlives a test: no favorites before or after each one. */
    private static void clearFavorites() {
        // Each stored custom record is deleted by identity; the manager's in-memory list is
        // cleared separately because it holds its own records.
        for (UserRecord record : DatabaseManager.getInstance().loadCustomUserRecords()) {
            DatabaseManager.getInstance().deleteUserRecord(record.getIdentity());
        }
        App.getFavoriteManager().getRecords().clear();
        App.getFavoriteManager().getRecords();
    }

    @Before
    public void setUp() {
        peer.connectPeer();
        clearFavorites();
        song.mId = 7;
        song.mName = "song";
        song.mType = MusicType.BGM;
    }

    @After
    public void tearDown() {
        peer.disconnectPeer();
        clearFavorites();
        // One test sets syncPending, so it is reset here to keep it out of later tests.
        ConnectionManager.getInstance().syncPending = false;
    }

    private void favorites(String... identities) {
        for (String identity : identities) {
            UserRecord record = new UserRecord();
            record.setIdentity(identity);
            record.setName(identity);
            // Identities containing a slash, such as funny/1.mp3, get type 1; all others get type
            // 0.
            record.setType(identity.contains("/") ? 1 : 0);
            record.setExtra(new Gson().toJson(song));
            // Position -1 appends, so the argument order becomes the slot order.
            record.setPosition(-1);
            App.getFavoriteManager().saveRecord(record);
        }
        // The saves reach the database asynchronously; waiting for the row count, with the
        // database emptied in setUp, keeps later reads from racing them.
        until(() -> DatabaseManager.getInstance().loadCustomUserRecords().size() == identities.length);
    }

    /** The fragment shown in the given tab of the tabs fragment in R.id.content_fragment. */
    private static Fragment tab(FragmentActivity activity, int index) {
        // The tabs fragment sits in R.id.content_fragment, and clicking the index-th child of its
        // R.id.tabs switches the fragment shown in the tab.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        ((ViewGroup) tabs.getView().findViewById(R.id.tabs)).getChildAt(index).performClick();
        // Runs the switch now, so the new fragment is already in R.id.tab_content when it is
        // looked up.
        tabs.getChildFragmentManager().executePendingTransactions();
        return tabs.getChildFragmentManager().findFragmentById(R.id.tab_content);
    }

    private static MainActivity favoritePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking R.id.fourth makes content_fragment a FavoriteTabsFragment, and the until waits
        // for that.
        activity.findViewById(R.id.fourth).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof FavoriteTabsFragment);
        return activity;
    }

    @Test
    public void favoriteSoundsPlayPauseResumeAndALongPressReplacesOrDeletes() throws Exception {
        favorites("funny/1.mp3", "funny/2.mp3");
        CustomMusicFragment grid = (CustomMusicFragment) tab(favoritePage(), 0);

        // Tapping the same row three times plays funny/1.mp3 and sends its path, then pauses and
        // sends a PauseMessage with that path, then resumes.
        row(grid, 0).performClick();
        assertEquals("funny/1.mp3", App.getPlayer().getCurrentPath());
        assertEquals("funny/1.mp3", sent(206, new PlayMessage()).file.path);
        row(grid, 0).performClick();
        assertFalse(App.getPlayer().isPlaying());
        assertEquals("funny/1.mp3", sent(208, new PauseMessage()).file.path);
        row(grid, 0).performClick();
        assertTrue(App.getPlayer().isPlaying());

        // The long press is consumed, so its release does not also tap the row.
        assertTrue(row(grid, 1).performLongClick());
        // clear_button in the long-press dialog deletes the second favorite. The adapter and the
        // manager then hold one record, and the message carries operation 1 with the deleted path.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_button).performClick();
        assertEquals(1, grid.adapter.getItemCount());
        assertEquals(1, App.getFavoriteManager().getRecords().size());
        UserRecordMessage deleted = sent(212, new UserRecordMessage());
        assertEquals(1, deleted.operation);
        assertEquals("funny/2.mp3", deleted.record.path);
        // The row is removed asynchronously, so the test waits for it.
        until(() -> DatabaseManager.getInstance().getUserRecord("funny/2.mp3") == null);

        // The remaining favorite is now at slot 0; choosing replace starts
        // ReplaceMusicSoundActivity with enterType 3 and that slot as position.
        row(grid, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.replace).performClick();
        Intent replace = shadowOf(grid.getActivity()).peekNextStartedActivity();
        assertEquals(ReplaceMusicSoundActivity.class.getName(), replace.getComponent().getClassName());
        assertEquals(3, replace.getIntExtra("enterType", 0));
        assertEquals(0, replace.getIntExtra("position", -1));
    }

    @Test
    public void favoriteMusicPlaysAndDeletesTheFavoriteButNotTheFile() throws Exception {
        // The built file name is both the favorite's identity and the file's path under the app
        // file directory.
        String identity = MusicUtils.buildFileName(song);
        favorites(identity);
        File file = new File(App.getFileDir() + identity);
        file.getParentFile().mkdirs();
        // A real file is created so the end of the test can show that deleting the favorite leaves
        // it on disk.
        assertTrue(file.createNewFile());
        ConnectionManager.getInstance().syncPending = true;
        MainActivity activity = favoritePage();
        FavoriteListFragment list = (FavoriteListFragment) tab(activity, 1);

        // Tapping a music favorite opens MusicPlayActivity and sends a play message whose path is
        // the identity.
        row(list, 0).performClick();
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(identity, sent(206, new PlayMessage()).file.path);

        // The row's delete button opens a confirmation dialog, and the dialog's own R.id.delete
        // confirms it.
        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(0, list.adapter.getItemCount());
        UserRecordMessage deleted = sent(212, new UserRecordMessage());
        assertEquals(1, deleted.operation);
        assertEquals(identity, deleted.record.path);
        until(() -> DatabaseManager.getInstance().getUserRecord(identity) == null);
        assertTrue(file.exists());
    }

    @Test
    public void addFavoriteAddsATappedSoundOrADownloadedTrackAndCloses() throws Exception {
        // Tab 0 of AddFavoriteActivity is a SoundFragment. Tapping row 1 adds funny/1.mp3,
        // finishes the activity and sends operation 0.
        FragmentActivity add = Robolectric.buildActivity(AddFavoriteActivity.class, new Intent()).setup().get();
        row((SoundFragment) tab(add, 0), 1).performClick();
        assertTrue(add.isFinishing());
        UserRecordMessage added = sent(212, new UserRecordMessage());
        assertEquals(0, added.operation);
        assertEquals("funny/1.mp3", added.record.path);
        until(() -> DatabaseManager.getInstance().getUserRecord("funny/1.mp3") != null);

        Download download = new Download();
        download.setIdentity(MusicUtils.buildFileName(song));
        download.setType(0);
        download.setExtra(new Gson().toJson(song));
        // A Download entry in the download manager's list is what makes the track appear in the
        // second tab's FavoriteMusicListFragment.
        App.getDownloadManager().downloadList.add(download);
        add = Robolectric.buildActivity(AddFavoriteActivity.class, new Intent()).setup().get();
        FavoriteMusicListFragment tracks = (FavoriteMusicListFragment) tab(add, 1);
        // The track list loads asynchronously, so the test waits until the song is among its items
        // before finding the song's row.
        until(() -> tracks.adapter.getItemCount() > 0 && tracks.adapter.getItems().contains(song));
        row(tracks, tracks.adapter.getItems().indexOf(song)).findViewById(R.id.enter_btn).performClick();
        assertTrue(add.isFinishing());
        assertEquals(MusicUtils.buildFileName(song), sent(212, new UserRecordMessage()).record.path);
        List<UserRecord> records = App.getFavoriteManager().getRecords();
        // The sound added first holds slot 0, so the track lands at index 1 with its Music kept as
        // JSON in the extra.
        assertEquals(MusicUtils.buildFileName(song), records.get(1).getIdentity());
        assertEquals(song.mName, new Gson().fromJson(records.get(1).getExtra(), Music.class).mName);
        until(() -> DatabaseManager.getInstance().loadCustomUserRecords().size() == 2);
    }

    @Test
    public void replaceMusicSoundPutsTheTappedSoundInTheFavoritesSlot() throws Exception {
        favorites("funny/1.mp3", "funny/2.mp3");
        // These are the extras the long-press replace starts with, so the tapped sound goes into
        // slot 0.
        Intent intent = new Intent().putExtra("enterType", 3).putExtra("position", 0);
        FragmentActivity replace = Robolectric.buildActivity(ReplaceMusicSoundActivity.class, intent).setup().get();
        SoundFragment sounds = (SoundFragment) replace.getSupportFragmentManager().findFragmentById(R.id.content_fragment);

        row(sounds, 3).performClick();
        assertTrue(replace.isFinishing());
        UserRecordMessage replaced = sent(212, new UserRecordMessage());
        // Replace is operation 2 and also carries the previous record, funny/1.mp3; funny/2.mp3
        // keeps slot 1.
        assertEquals(2, replaced.operation);
        assertEquals("funny/3.mp3", replaced.record.path);
        assertEquals("funny/1.mp3", replaced.previous.path);
        assertEquals("funny/3.mp3", App.getFavoriteManager().getRecords().get(0).getIdentity());
        assertEquals("funny/2.mp3", App.getFavoriteManager().getRecords().get(1).getIdentity());
        // The old identity's row goes and the new one's arrives asynchronously, so both are waited
        // for together.
        until(() -> DatabaseManager.getInstance().getUserRecord("funny/1.mp3") == null
                && DatabaseManager.getInstance().getUserRecord("funny/3.mp3") != null);
    }

    @Test
    public void theOnlyFavoriteHintsOnceAndDeletingTheLastShowsTheEmptyTip() {
        favorites("funny/1.mp3");
        CustomMusicFragment grid = (CustomMusicFragment) tab(favoritePage(), 0);
        // With a single favorite, the long press shows the modify_custom_hint toast along with the
        // dialog, and no NO_CUSTOM tip is present yet.
        row(grid, 0).performLongClick();
        assertEquals(grid.getString(R.string.modify_custom_hint), ShadowToast.getTextOfLatestToast());
        assertNull(grid.getView().findViewWithTag(TipsType.NO_CUSTOM));

        // Deleting the last favorite brings up the NO_CUSTOM tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_button).performClick();
        assertNotNull(grid.getView().findViewWithTag(TipsType.NO_CUSTOM));
        // With the toast record reset, a null text shows that opening the page again with another
        // sole favorite gave no hint.
        ShadowToast.reset();
        favorites("funny/2.mp3");
        row((CustomMusicFragment) tab(favoritePage(), 0), 0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
