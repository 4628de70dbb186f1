/*
 * Builds one KeyDao and one LearnDao for a session from the configs DaoMaster registered, and
 * registers each under its entity class so the session can route entities to them. Each config is
 * cloned before its identity scope is set, so sessions of different scope types never share a
 * cache.
 */
package com.brisaria.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Holds the DAOs of one session, each with its identity scope. */
public class DaoSession extends AbstractDaoSession {

    private final KeyDao keyDao;
    private final LearnDao learnDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's scope off the master's shared config. Both classes must be
        // in the map, or get returns null here.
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
