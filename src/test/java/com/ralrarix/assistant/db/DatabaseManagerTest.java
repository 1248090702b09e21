/*
 * Checks DatabaseManager's key-based storage and the schema upgrade from version 1. The first test
 * replaces and deletes a Record by file path, reads back Downloads after one is deleted, and loads
 * custom UserRecords in slot order. The second builds a version-1 database file by hand and opens
 * it with LiveAssistantOpenHelper. It expects version 2, the old row intact, and a new FILE_NAME
 * column that is null and can be written.
 */
package com.ralrarix.assistant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrarix.assistant.db.greendao.DaoMaster;
import com.ralrarix.assistant.db.greendao.Download;
import com.ralrarix.assistant.db.greendao.DownloadDao;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.db.greendao.RecordDao;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.db.greendao.UserRecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private static Record record(String path, String md5) {
        Record record = new Record();
        record.setFilePath(path);
        record.setMd5(md5);
        return record;
    }

    /**
     * The timestamp runs opposite to the slot: position 0 gets 100, position 1 gets 99 and
     * position 2 gets 98. A query ordered by timestamp would therefore give a different order from
     * one ordered by slot.
     */
    private static UserRecord userRecord(String identity, int type, int position) {
        UserRecord record = new UserRecord();
        record.setIdentity(identity);
        record.setType(type);
        record.setPosition(position);
        record.setLastModifiedTimestamp(100L - position);
        return record;
    }

    /** The keys of this test's rows: the database outlives a test. */
    private static <T> List<String> mine(List<T> rows, Function<T, String> key) {
        // Keeps only keys that start with "db-test-", preserving the query's order.
        return rows.stream().map(key).filter(k -> k.startsWith("db-test-")).collect(Collectors.toList());
    }

    @Test
    public void recordsDownloadsAndFavoritesAreKeptByTheirKeys() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.insertOrReplaceRecord(record("sound/a", "m1"));
        // The second insert under the same path replaces the first, so the md5 reads m2.
        db.insertOrReplaceRecord(record("sound/a", "m2"));
        assertEquals("m2", db.getRecord("sound/a").getMd5());
        db.deleteRecord("sound/a");
        assertNull(db.getRecord("sound/a"));

        // Three downloads with statuses 0, 1 and 2; the status-1 row is then deleted, and the test
        // expects only the status-2 row from loadDownloadInfo(2).
        for (int status = 0; status < 3; status++) {
            Download download = new Download();
            download.setIdentity("db-test-" + status);
            download.setStatus(status);
            download.setType(1);
            db.insertOrReplaceDownload(download);
        }
        db.deleteDownload("db-test-1");
        assertEquals("[db-test-2]", mine(db.loadDownloadInfo(2), Download::getIdentity).toString());

        // b is inserted before a, so insertion order alone would also give the wrong order.
        db.insertOrReplaceUserRecord(userRecord("db-test-b", 1, 1));
        db.insertOrReplaceUserRecord(userRecord("db-test-a", 2, 0));
        // This row has type 0, and the test expects it to stay out of loadCustomUserRecords(1, 2).
        db.insertOrReplaceUserRecord(userRecord("db-test-music", 0, 2));
        // In slot order, though the later slot has the older timestamp.
        assertEquals("[db-test-a, db-test-b]", mine(db.loadCustomUserRecords(1, 2), UserRecord::getIdentity).toString());
        db.deleteUserRecord("db-test-a");
        assertNull(db.getUserRecord("db-test-a"));
        assertEquals("[db-test-b]", mine(db.loadCustomUserRecords(1, 2), UserRecord::getIdentity).toString());
    }

    @Test
    public void upgradeFromVersion1AddsFileNameAndKeepsTheRecords() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("v1-db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-1 RECORD table is written by hand without a FILE_NAME column.
        v1.execSQL("CREATE TABLE \"RECORD\" (\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL,\"MD5\" TEXT,"
                + "\"TYPE\" INTEGER,\"OPERATION\" INTEGER,\"LAST_MODIFIED_TIMESTAMP\" INTEGER,\"EXTRA\" TEXT)");
        // The other two tables are created through their DAOs, so their schema matches the current
        // code.
        DownloadDao.createTable(v1, false);
        UserRecordDao.createTable(v1, false);
        v1.execSQL("INSERT INTO RECORD (FILE_PATH, MD5) VALUES ('music/x', 'abc')");
        // Setting version 1 makes the helper run its upgrade when it opens the file.
        v1.setVersion(1);
        v1.close();

        // getWritableDatabase opens the file and upgrades it from version 1 to 2 before returning.
        SQLiteDatabase db = new DatabaseManager.LiveAssistantOpenHelper(context, "v1-db", null).getWritableDatabase();
        assertEquals(2, db.getVersion());
        RecordDao dao = new DaoMaster(db).newSession().getRecordDao();
        Record kept = dao.load("music/x");
        assertEquals("abc", kept.getMd5());
        // The added column is null for a row that existed before the upgrade.
        assertNull(kept.getFileName());
        kept.setFileName("x.mp3");
        dao.update(kept);
        // A fresh session reads the row back, so the value checked comes from the database and not
        // from the first session.
        assertEquals("x.mp3", new DaoMaster(db).newSession().getRecordDao().load("music/x").getFileName());
        db.close();
    }
}
