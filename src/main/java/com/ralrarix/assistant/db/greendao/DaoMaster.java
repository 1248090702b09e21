/*
 * Ties the Record, Download and UserRecord DAOs to one SQLiteDatabase at schema version 2. The
 * constructor registers each DAO class so its config lands in daoConfigMap, which newSession
 * passes to every DaoSession. OpenHelper creates all tables when Android creates the database.
 * Adding an entity means updating the create, drop, register and session code together.
 */
package com.ralrarix.assistant.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

// Written in the form that greenDAO 2.1.0's generator gives for this schema.
/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RecordDao.createTable(db, ifNotExists);
        DownloadDao.createTable(db, ifNotExists);
        UserRecordDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RecordDao.dropTable(db, ifExists);
        DownloadDao.dropTable(db, ifExists);
        UserRecordDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because SQLiteOpenHelper.onUpgrade is left to subclasses; Android calls it when a
     * stored database has a version below SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Tables are created without IF NOT EXISTS, since onCreate runs only on a new, empty
            // database.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RecordDao.class);
        registerDaoClass(DownloadDao.class);
        registerDaoClass(UserRecordDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope gives each session one cached object per key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
