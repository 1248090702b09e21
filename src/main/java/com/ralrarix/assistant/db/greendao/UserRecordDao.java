/*
 * Maps UserRecord to the USER_RECORD table: createTable and dropTable manage the schema,
 * bindValues writes an entity's fields into a statement, and the readEntity methods rebuild fields
 * from a cursor row starting at a given offset. The Properties ordinals, the CREATE TABLE column
 * order, the bind indices and the cursor offsets all follow one order, so a new column must go at
 * the same position in each. Entities are keyed by the identity string, not by a SQLite row id.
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
 * DAO for table "USER_RECORD".
 */
public class UserRecordDao extends AbstractDao<UserRecord, String> {

    public static final String TABLENAME = "USER_RECORD";

    /**
     * Properties of entity UserRecord; used by QueryBuilder.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and the fourth marks the primary key; each
         * ordinal equals the offset readEntity uses for that column.
         */
        public final static Property Identity = new Property(0, String.class, "identity", true, "IDENTITY");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property Extra = new Property(4, String.class, "extra", false, "EXTRA");
        public final static Property LastModifiedTimestamp = new Property(5, Long.class, "lastModifiedTimestamp", false, "LAST_MODIFIED_TIMESTAMP");
    }

    public UserRecordDao(DaoConfig config) {
        super(config);
    }

    public UserRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RECORD\" (" + //
                "\"IDENTITY\" TEXT PRIMARY KEY NOT NULL," + // 0: identity
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER," + // 2: type
                "\"POSITION\" INTEGER," + // 3: position
                "\"EXTRA\" TEXT," + // 4: extra
                "\"LAST_MODIFIED_TIMESTAMP\" INTEGER);"); // 5: lastModifiedTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RECORD\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserRecord entity) {
        // A null field skips its bind below, so clearing first is what makes that slot go in as
        // NULL rather than keeping a value left from an earlier use of the statement.
        stmt.clearBindings();

        String identity = entity.getIdentity();
        if (identity != null) {
            // Bind indices start at 1, so each is the Property ordinal plus one; identity at
            // ordinal 0 binds to 1.
            stmt.bindString(1, identity);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(5, extra);
        }

        Long lastModifiedTimestamp = entity.getLastModifiedTimestamp();
        if (lastModifiedTimestamp != null) {
            stmt.bindLong(6, lastModifiedTimestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserRecord readEntity(Cursor cursor, int offset) {
        UserRecord entity = new UserRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserRecord entity, int offset) {
        entity.setIdentity(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt is autoboxed to Integer; a NULL column stays null instead of becoming 0.
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setExtra(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastModifiedTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected String updateKeyAfterInsert(UserRecord entity, long rowId) {
        // The SQLite rowId is ignored because the key is the identity string the entity already
        // carries.
        return entity.getIdentity();
    }

    @Override
    public String getKey(UserRecord entity) {
        return entity != null ? entity.getIdentity() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
