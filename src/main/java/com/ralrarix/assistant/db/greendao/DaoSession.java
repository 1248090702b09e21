/*
 * Builds the three DAOs of one session from the master's shared configs. Each config is cloned
 * before its identity scope is set, so sessions keep separate entity caches and the master's
 * configs stay untouched. Registering each DAO under its entity class lets the session's generic
 * entity methods find the right DAO.
 */
package com.ralrarix.assistant.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

// Written in the form that greenDAO 2.1.0's generator gives for this schema.
/**
 * Session of the three DAOs, with their identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final RecordDao recordDao;
    private final DownloadDao downloadDao;
    private final UserRecordDao userRecordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null, and clone then throws, if DaoMaster did not register the DAO class, so
        // the two lists must stay in step.
        DaoConfig recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);
        DaoConfig downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);
        DaoConfig userRecordDaoConfig = daoConfigMap.get(UserRecordDao.class).clone();
        userRecordDaoConfig.initIdentityScope(type);

        recordDao = new RecordDao(recordDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);
        userRecordDao = new UserRecordDao(userRecordDaoConfig, this);

        registerDao(Record.class, recordDao);
        registerDao(Download.class, downloadDao);
        registerDao(UserRecord.class, userRecordDao);
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public UserRecordDao getUserRecordDao() {
        return userRecordDao;
    }

}
