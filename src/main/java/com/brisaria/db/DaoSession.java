package com.brisaria.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/** Holds the DAOs of one session, each with its identity scope. */
public class DaoSession extends AbstractDaoSession {

    private final KeyDao keyDao;
    private final LearnDao learnDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        DaoConfig keyDaoConfig = daoConfigMap.get(KeyDao.class).clone();
        keyDaoConfig.initIdentityScope(type);
        DaoConfig learnDaoConfig = daoConfigMap.get(LearnDao.class).clone();
        learnDaoConfig.initIdentityScope(type);

        keyDao = new KeyDao(keyDaoConfig, this);
        learnDao = new LearnDao(learnDaoConfig, this);

        registerDao(Key.class, keyDao);
        registerDao(Learn.class, learnDao);
    }

    public KeyDao getKeyDao() {
        return keyDao;
    }

    public LearnDao getLearnDao() {
        return learnDao;
    }

}
