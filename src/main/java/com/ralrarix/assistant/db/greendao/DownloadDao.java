/*
 * Maps Download to the DOWNLOAD table for greenDAO's AbstractDao, which calls bindValues to fill
 * insert and update statements and readEntity to build objects from cursor rows. Four things
 * follow the same column order: the Properties ordinals, the CREATE TABLE statement, the 1-based
 * bind indexes and the cursor offsets. Changing one means changing all four. The key is the text
 * identity, not the SQLite row id.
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
 * DAO for table "DOWNLOAD".
 */
public class DownloadDao extends AbstractDao<Download, String> {

    public static final String TABLENAME = "DOWNLOAD";

    /**
     * Properties of entity Download; used by QueryBuilder.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks identity as the primary key; the ordinals match
         * column positions.
         */
        public final static Property Identity = new Property(0, String.class, "identity", true, "IDENTITY");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(2, String.class, "file_path", false, "FILE_PATH");
        public final static Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
    }

    public DownloadDao(DaoConfig config) {
        super(config);
    }

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating over an existing table does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD\" (" + //
                "\"IDENTITY\" TEXT PRIMARY KEY NOT NULL," + // 0: identity
                "\"URL\" TEXT," + // 1: url
                "\"FILE_PATH\" TEXT," + // 2: file_path
                "\"MD5\" TEXT," + // 3: md5
                "\"STATUS\" INTEGER," + // 4: status
                "\"TYPE\" INTEGER," + // 5: type
                "\"EXTRA\" TEXT);"); // 6: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Download entity) {
        // Clears values left from an earlier entity, so any field skipped below as null binds as
        // NULL.
        stmt.clearBindings();

        String identity = entity.getIdentity();
        if (identity != null) {
            // The bind index is the Property ordinal plus one, since SQLite bind parameters start
            // at 1.
            stmt.bindString(1, identity);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(3, file_path);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(4, md5);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status widens to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(5, status);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; offset lets the entity start partway along a
        // wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Download readEntity(Cursor cursor, int offset) {
        Download entity = new Download();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        // Each column is checked with isNull first, because getInt would turn NULL into 0 and lose
        // the difference.
        entity.setIdentity(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFile_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected String updateKeyAfterInsert(Download entity, long rowId) {
        // The row id is ignored: the key is the identity the entity already carries.
        return entity.getIdentity();
    }

    @Override
    public String getKey(Download entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getIdentity() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells AbstractDao the entity object may be changed, such as having its key set
        // after insert through updateKeyAfterInsert.
        return true;
    }

}
