/*
 * Exercises FavoriteManager's slot bookkeeping and the two loaders that read favorites back. The
 * first test drives saveRecord and removeRecord against the in-memory records list and identity
 * map. It uses flush to wait for the writes the manager posts on its handler, then checks the
 * stored rows and the order FavoriteListLoader shows. The second test writes a row directly and
 * checks that FavoriteLoader decodes its JSON extra into a Music. Both tests use
 * DatabaseManager.getInstance(), so the identities start with "fav-" and load keeps only those.
 */
package com.ralrarix.assistant.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Handler;

import com.google.gson.Gson;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.db.DatabaseManager;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.db.greendao.UserRecordDao;
import com.ralrarix.assistant.model.Music;
import com.ralrarix.assistant.model.MusicItem;
import com.yxcorp.networking.page.PageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    /** Waits for the database writes the manager has posted. */
    private static void flush(FavoriteManager manager) throws Exception {
        // The handler is reached by reflection so that a marker can be queued behind the writes
        // already posted to it.
        Field field = FavoriteManager.class.getDeclaredField("handler");
        field.setAccessible(true);
        // The latch opens only when the posted countDown runs, which on the handler's looper comes
        // after every message posted before it.
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) field.get(manager)).post(done::countDown);
        // The test fails here if the handler has not reached the marker within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Builds a record whose name equals its identity; position -1 makes saveRecord append, as the
     * first four saves in the first test show.
     */
    private static UserRecord record(String identity, int position, int type) {
        UserRecord record = new UserRecord();
        record.setIdentity(identity);
        record.setName(identity);
        record.setType(type);
        record.setPosition(position);
        record.setLastModifiedTimestamp(System.currentTimeMillis());
        return record;
    }

    /**
     * Writes each record as its identity followed by its position, separated by spaces, so one
     * string checks both order and stored slots: fav-a at 0 and fav-b at 1 give "fav-a0 fav-b1".
     */
    private static String slots(List<UserRecord> records) {
        StringBuilder sb = new StringBuilder();
        for (UserRecord record : records) {
            sb.append(record.getIdentity()).append(record.getPosition()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The identities the loaded list shows, of this test's records only. */
    private static List<String> load(PageList<?, MusicItem> list) throws InterruptedException {
        // refresh starts an asynchronous load, and MainLooper.until is given the not-loading
        // condition to wait on.
        list.refresh();
        MainLooper.until(() -> !list.isLoading());
        List<String> shown = new ArrayList<>();
        for (MusicItem item : list.getItems()) {
            // Other favorites can remain in the database, so only items whose mFilePath (the
            // record identity) starts with fav- are kept.
            if (item.mFilePath.startsWith("fav-")) {
                shown.add(item.mFilePath);
            }
        }
        return shown;
    }

    @Test
    public void appendMoveReplaceAndRemoveKeepTheSlotsInMemoryAndInTheDatabase() throws Exception {
        FavoriteManager manager = new FavoriteManager();
        manager.saveRecord(record("fav-a", -1, 1));
        manager.saveRecord(record("fav-b", -1, 1));
        manager.saveRecord(record("fav-c", -1, 2));
        // Saving fav-a again with -1 adds no second entry; it stays at slot 0 and the list still
        // has three records.
        manager.saveRecord(record("fav-a", -1, 1));
        assertEquals("fav-a0 fav-b1 fav-c2", slots(manager.records));

        // A known identity moves into the slot, and the slot's record takes its old one.
        manager.saveRecord(record("fav-c", 0, 2));
        // fav-c was at 2 and asks for 0; fav-a held 0, so it takes fav-c's old slot 2, giving c0
        // b1 a2.
        assertEquals("fav-c0 fav-b1 fav-a2", slots(manager.records));
        // An unknown identity replaces the slot's record; a slot past the end changes nothing.
        manager.saveRecord(record("fav-d", 1, 1));
        manager.saveRecord(record("fav-e", 3, 1));
        // fav-d took slot 1 and pushed fav-b out; fav-e asked for slot 3 while only slots 0 to 2
        // exist, so it was dropped.
        assertEquals("fav-c0 fav-d1 fav-a2", slots(manager.records));
        // Stored first, so the removal has to write the new slots itself.
        flush(manager);
        manager.removeRecord("fav-d");
        // Removing fav-d shifts the later fav-a down from slot 2 to 1, and the identity also
        // leaves recordsByIdentity.
        assertEquals("fav-c0 fav-a1", slots(manager.records));
        assertNull(manager.recordsByIdentity.get("fav-d"));

        // The second flush waits for the removal's writes before the database is read.
        flush(manager);
        DatabaseManager db = DatabaseManager.getInstance();
        assertNull(db.getUserRecord("fav-d"));
        assertEquals(0, (int) db.getUserRecord("fav-c").getPosition());
        // The stored row itself, as a restart reads it, and not the session's cached record.
        Field dao = DatabaseManager.class.getDeclaredField("mUserRecordDao");
        dao.setAccessible(true);
        // The raw query skips getUserRecord and reads the POSITION column that was written for
        // fav-a after the shift.
        try (Cursor row = ((UserRecordDao) dao.get(db)).getDatabase()
                .rawQuery("SELECT POSITION FROM USER_RECORD WHERE IDENTITY = ?", new String[] {"fav-a"})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
        }
        // fav-b was replaced and fav-e was never placed, so neither has a row.
        assertNull(db.getUserRecord("fav-b"));
        assertNull(db.getUserRecord("fav-e"));
        // The favorites list, read back from the database through the queue, shows the same order.
        List<String> shown = load(new FavoriteListLoader());
        assertEquals("[fav-c, fav-a]", shown.toString());
    }

    @Test
    public void favoriteMusicListsTheStoredTracks() throws Exception {
        Music music = new Music();
        music.mId = 42;
        music.mName = "song";
        UserRecord record = record("fav-music", 0, 0);
        // The row carries the Music serialized as JSON in its extra and is inserted without going
        // through the manager.
        record.setExtra(new Gson().toJson(music));
        DatabaseManager.getInstance().insertOrReplaceUserRecord(record);

        FavoriteLoader loader = new FavoriteLoader();
        loader.load();
        MainLooper.until(() -> !loader.isLoading());
        // contains and indexOf rely on Music.equals; the name check then shows that the stored
        // extra was decoded and not only matched.
        assertTrue(loader.getItems().contains(music));
        assertEquals("song", loader.getItems().get(loader.getItems().indexOf(music)).mName);
    }
}
