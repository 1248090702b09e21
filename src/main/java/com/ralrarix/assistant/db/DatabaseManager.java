/*
 * Wraps one greenDAO session over the "assistant-db" SQLite file and exposes load, lookup,
 * insert-or-replace and delete calls for three tables: records, downloads and user records. A
 * lazily built singleton opens the writable database once, on the first getInstance call, and
 * keeps the three DAOs for reuse. Lookups return the first match or null, and user-record lists
 * come back as mutable copies ordered by position. The nested open helper decides what a schema
 * upgrade keeps.
 */
package com.ralrarix.assistant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralrarix.assistant.App;
import com.ralrarix.assistant.db.greendao.DaoMaster;
import com.ralrarix.assistant.db.greendao.DaoSession;
import com.ralrarix.assistant.db.greendao.Download;
import com.ralrarix.assistant.db.greendao.DownloadDao;
import com.ralrarix.assistant.db.greendao.Record;
import com.ralrarix.assistant.db.greendao.RecordDao;
import com.ralrarix.assistant.db.greendao.UserRecord;
import com.ralrarix.assistant.db.greendao.UserRecordDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private static DatabaseManager instance;

    /**
     * Synchronized so concurrent first calls build only one instance; App.getContext must be
     * usable by then, since the constructor opens the database.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }

        return instance;
    }

    private final RecordDao mRecordDao;
    private final DownloadDao mDownloadDao;
    private final UserRecordDao mUserRecordDao;

    private DatabaseManager() {
        // getWritableDatabase opens or creates the file here and runs onCreate or onUpgrade as
        // needed, so a failing open surfaces from getInstance.
        DaoMaster daoMaster = new DaoMaster(new LiveAssistantOpenHelper(App.getContext(), "assistant-db", null).getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        mRecordDao = daoSession.getRecordDao();
        mDownloadDao = daoSession.getDownloadDao();
        mUserRecordDao = daoSession.getUserRecordDao();
    }

    /**
     * Returns every record in the table, in no order set by the query.
     */
    public List<Record> loadRecords() {
        return mRecordDao.queryBuilder().list();
    }

    public List<Download> loadDownloadInfo() {
        return mDownloadDao.queryBuilder().list();
    }

    public Record getRecord(String filePath) {
        List<Record> records = mRecordDao.queryBuilder().where(RecordDao.Properties.FilePath.eq(filePath)).list();

        // Returns the first match or null; since records are keyed by path there is at most one.
        return records == null || records.isEmpty() ? null : records.get(0);
    }

    /**
     * Returns every download whose status column equals the given value, or an empty list when
     * none do.
     */
    public List<Download> loadDownloadInfo(int status) {
        QueryBuilder<Download> queryBuilder = mDownloadDao.queryBuilder();

        queryBuilder.where(DownloadDao.Properties.Status.eq(status));

        return queryBuilder.list();
    }

    public void insertOrReplaceDownload(Download download) {
        // insertOrReplace overwrites any existing row with the same key instead of failing on a
        // duplicate.
        mDownloadDao.insertOrReplace(download);
    }

    public void insertOrReplaceRecord(Record record) {
        mRecordDao.insertOrReplace(record);
    }

    /**
     * Records are keyed by file path. Downloads and user records are keyed by identity.
     */
    public void deleteRecord(String filePath) {
        mRecordDao.deleteByKey(filePath);
    }

    public void deleteDownload(String identity) {
        mDownloadDao.deleteByKey(identity);
    }

    public List<UserRecord> loadCustomUserRecords() {
        // A copy: greenDAO answers an empty result with an immutable list, and FavoriteManager
        // appends to the list it gets.
        return new ArrayList<>(mUserRecordDao.queryBuilder()
                .orderAsc(UserRecordDao.Properties.Position)
                .list());
    }

    /**
     * Builds a "Type IN (...)" condition with one placeholder per type, so types 1 and 3 give two
     * placeholders bound to 1 and 3. Results are ordered by position, the favorites' slot order.
     */
    public List<UserRecord> loadCustomUserRecords(int... types) {
        // Boxes the varargs into Integers so they can serve as bind values for the placeholders.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            list.add(types[i]);
        }
        QueryBuilder<UserRecord> queryBuilder = mUserRecordDao.queryBuilder();
        Property typeProperty = UserRecordDao.Properties.Type;
        Object[] values = list.toArray();
        // Condition of the form "Type IN (?, ?, ...)"
        StringBuilder builder = new StringBuilder(" IN (");
        SqlUtils.appendPlaceholders(builder, values.length).append(')');
        return new ArrayList<>(queryBuilder
                .where(new WhereCondition.PropertyCondition(typeProperty, builder.toString(), values))
                .orderAsc(UserRecordDao.Properties.Position)
                .list());
    }

    public UserRecord getUserRecord(String identity) {
        List<UserRecord> records = mUserRecordDao.queryBuilder().where(UserRecordDao.Properties.Identity.eq(identity)).list();

        // Identity is the key, so the first match is the only one; null means no such user.
        return records == null || records.isEmpty() ? null : records.get(0);
    }

    public void deleteUserRecord(String identity) {
        mUserRecordDao.deleteByKey(identity);
    }

    public void insertOrReplaceUserRecord(UserRecord user) {
        mUserRecordDao.insertOrReplace(user);
    }

    public static class LiveAssistantOpenHelper extends DaoMaster.OpenHelper {

        public LiveAssistantOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            // Databases older than version 2 only gain the column and keep their rows, returning
            // before the drop below.
            if (oldVersion < 2) {
                // Version 1 lacks the file name column of the Record table
                db.execSQL("ALTER TABLE Record ADD FILE_NAME  String");
                return;
            }

            // Any other upgrade drops every table and recreates the schema, so stored records,
            // downloads and user records are lost.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }

    }
}
