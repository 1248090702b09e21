/*
 * Maps Record to the RECORD table for greenDAO's AbstractDao, which calls bindValues for insert
 * and update statements and readEntity for cursor rows. The Properties ordinals, the CREATE TABLE
 * column order, the 1-based bind indexes and the cursor offsets all follow the same seven-column
 * order, so a change to one must be made in all. Rows are keyed by the file path text, not by the
 * SQLite row id.
 */
package com.ralrarix.assistant.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// Written in the form that greenDAO 2.1.0's generator gives for this schema.
/**
 * DAO for table "RECORD".
 */
public class RecordDao extends AbstractDao<Record, String> {

    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity Record; used by QueryBuilder.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes filePath the key; the ordinals are the column
         * positions QueryBuilder uses.
         */
        public final static Property FilePath = new Property(0, String.class, "filePath", true, "FILE_PATH");
        public final static Property Md5 = new Property(1, String.class, "md5", false, "MD5");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Operation = new Property(3, Integer.class, "operation", false, "OPERATION");
        /**
         * Long, matching the 64-bit INTEGER column that readEntity reads back with getLong.
         */
        public final static Property LastModifiedTimestamp = new Property(4, Long.class, "lastModifiedTimestamp", false, "LAST_MODIFIED_TIMESTAMP");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
    }

    public RecordDao(DaoConfig config) {
        super(config);
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, an
        // existing table is an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD\" (" + //
                "\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL," + // 0: filePath
                "\"MD5\" TEXT," + // 1: md5
                "\"TYPE\" INTEGER," + // 2: type
                "\"OPERATION\" INTEGER," + // 3: operation
                "\"LAST_MODIFIED_TIMESTAMP\" INTEGER," + // 4: lastModifiedTimestamp
                "\"EXTRA\" TEXT," + // 5: extra
                "\"FILE_NAME\" TEXT);"); // 6: fileName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Record entity) {
        // Clears bindings left from the statement's previous use, so any field skipped below as
        // null binds as NULL.
        stmt.clearBindings();

        String filePath = entity.getFilePath();
        if (filePath != null) {
            // A null filePath leaves parameter 1 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, filePath);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(2, md5);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        Integer operation = entity.getOperation();
        if (operation != null) {
            stmt.bindLong(4, operation);
        }

        Long lastModifiedTimestamp = entity.getLastModifiedTimestamp();
        if (lastModifiedTimestamp != null) {
            // Bound as a full 64-bit long and read back with getLong, so no digits are lost.
            stmt.bindLong(5, lastModifiedTimestamp);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column relative to offset; offset lets the entity begin partway
        // along a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        // isNull is checked per column because getInt and getLong return 0 for NULL, and SyncTask
        // would read that as operation 0, fetch.
        entity.setFilePath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMd5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOperation(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLastModifiedTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected String updateKeyAfterInsert(Record entity, long rowId) {
        // The row id is dropped because the path already is the key.
        return entity.getFilePath();
    }

    @Override
    public String getKey(Record entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getFilePath() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells AbstractDao the entity object may be changed, such as having its key set
        // after insert.
        return true;
    }

}
