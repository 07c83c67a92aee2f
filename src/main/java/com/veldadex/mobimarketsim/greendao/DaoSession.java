/*
 * Holds one DAO for each of the five entity tables in a session. Each DAO is built on its own copy
 * of the master's config, so the identity scope type chosen for this session applies only here.
 * The constructor clones and scopes the configs, builds the DAOs on them, and registers each DAO
 * against its entity class. The base session can then route generic entity calls to the right DAO.
 * clearDaoCaches empties each of these per-session caches.
 */
package com.veldadex.mobimarketsim.greendao;

import com.veldadex.mobimarketsim.bean.GuessDeleteInfo;
import com.veldadex.mobimarketsim.bean.GuessInfo;
import com.veldadex.mobimarketsim.bean.PackageDetailInfo;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.bean.PackageInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig GuessDeleteInfoDaoConfig;
    private final DaoConfig PackageInfoDaoConfig;
    private final DaoConfig PackageGoodsInfoDaoConfig;
    private final DaoConfig GuessInfoDaoConfig;
    private final DaoConfig PackageDetailInfoDaoConfig;

    private final GuessDeleteInfoDao guessDeleteInfoDao;
    private final PackageInfoDao packageInfoDao;
    private final PackageGoodsInfoDao packageGoodsInfoDao;
    private final GuessInfoDao guessInfoDao;
    private final PackageDetailInfoDao packageDetailInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each key must be present in daoConfigMap; a missing one gives null and clone() throws
        // NullPointerException. Cloning keeps the following initIdentityScope(type) call on this session's copy
        // rather than on the shared map entry.
        GuessDeleteInfoDaoConfig = daoConfigMap.get(GuessDeleteInfoDao.class).clone();
        GuessDeleteInfoDaoConfig.initIdentityScope(type);

        PackageInfoDaoConfig = daoConfigMap.get(PackageInfoDao.class).clone();
        PackageInfoDaoConfig.initIdentityScope(type);

        PackageGoodsInfoDaoConfig = daoConfigMap.get(PackageGoodsInfoDao.class).clone();
        PackageGoodsInfoDaoConfig.initIdentityScope(type);

        GuessInfoDaoConfig = daoConfigMap.get(GuessInfoDao.class).clone();
        GuessInfoDaoConfig.initIdentityScope(type);

        PackageDetailInfoDaoConfig = daoConfigMap.get(PackageDetailInfoDao.class).clone();
        PackageDetailInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs are scoped, because each DAO takes its
        // identity scope from its config when constructed.
        guessDeleteInfoDao = new GuessDeleteInfoDao(GuessDeleteInfoDaoConfig, this);
        packageInfoDao = new PackageInfoDao(PackageInfoDaoConfig, this);
        packageGoodsInfoDao = new PackageGoodsInfoDao(PackageGoodsInfoDaoConfig, this);
        guessInfoDao = new GuessInfoDao(GuessInfoDaoConfig, this);
        packageDetailInfoDao = new PackageDetailInfoDao(PackageDetailInfoDaoConfig, this);

        registerDao(GuessDeleteInfo.class, guessDeleteInfoDao);
        registerDao(PackageInfo.class, packageInfoDao);
        registerDao(PackageGoodsInfo.class, packageGoodsInfoDao);
        registerDao(GuessInfo.class, guessInfoDao);
        registerDao(PackageDetailInfo.class, packageDetailInfoDao);
    }

    /**
     * Drops cached entities so that later loads read from the database again; the stored rows are
     * untouched.
     */
    public void clearDaoCaches() {
        GuessDeleteInfoDaoConfig.clearIdentityScope();
        PackageInfoDaoConfig.clearIdentityScope();
        PackageGoodsInfoDaoConfig.clearIdentityScope();
        GuessInfoDaoConfig.clearIdentityScope();
        PackageDetailInfoDaoConfig.clearIdentityScope();
    }

    public GuessDeleteInfoDao getGuessDeleteInfoDao() {
        return guessDeleteInfoDao;
    }

    public GuessInfoDao getGuessInfoDao() {
        return guessInfoDao;
    }

    public PackageDetailInfoDao getPackageDetailInfoDao() {
        return packageDetailInfoDao;
    }

    public PackageGoodsInfoDao getPackageGoodsInfoDao() {
        return packageGoodsInfoDao;
    }

    public PackageInfoDao getPackageInfoDao() {
        return packageInfoDao;
    }

}
