package com.veldadex.mobimarketsim.greendao;

import com.veldadex.mobimarketsim.bean.GuessDeleteInfo;
import com.veldadex.mobimarketsim.bean.GuessInfo;
import com.veldadex.mobimarketsim.bean.PackageDetailInfo;
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;
import com.veldadex.mobimarketsim.bean.PackageInfo;

import java.util.Map;

import o.a.a.c;
import o.a.a.m.d;

/**
 * One DAO per entity, each built from this session's own copy of the shared config.
 */
public class DaoSession extends c {

    private final o.a.a.n.a GuessDeleteInfoDaoConfig;
    private final o.a.a.n.a PackageInfoDaoConfig;
    private final o.a.a.n.a PackageGoodsInfoDaoConfig;
    private final o.a.a.n.a GuessInfoDaoConfig;
    private final o.a.a.n.a PackageDetailInfoDaoConfig;

    private final GuessDeleteInfoDao guessDeleteInfoDao;
    private final PackageInfoDao packageInfoDao;
    private final PackageGoodsInfoDao packageGoodsInfoDao;
    private final GuessInfoDao guessInfoDao;
    private final PackageDetailInfoDao packageDetailInfoDao;

    public DaoSession(o.a.a.l.a db, d type, Map<Class<? extends o.a.a.a<?, ?>>, o.a.a.n.a> daoConfigMap) {
        super(db);

        // Each key must be present in daoConfigMap; a missing one gives null and clone() throws
        // NullPointerException. Cloning keeps the following a(type) call on this session's copy
        // rather than on the shared map entry.
        GuessDeleteInfoDaoConfig = daoConfigMap.get(GuessDeleteInfoDao.class).clone();
        GuessDeleteInfoDaoConfig.a(type);

        PackageInfoDaoConfig = daoConfigMap.get(PackageInfoDao.class).clone();
        PackageInfoDaoConfig.a(type);

        PackageGoodsInfoDaoConfig = daoConfigMap.get(PackageGoodsInfoDao.class).clone();
        PackageGoodsInfoDaoConfig.a(type);

        GuessInfoDaoConfig = daoConfigMap.get(GuessInfoDao.class).clone();
        GuessInfoDaoConfig.a(type);

        PackageDetailInfoDaoConfig = daoConfigMap.get(PackageDetailInfoDao.class).clone();
        PackageDetailInfoDaoConfig.a(type);

        // DAOs are created only after every config is cloned and set, and each receives this
        // session.
        guessDeleteInfoDao = new GuessDeleteInfoDao(GuessDeleteInfoDaoConfig, this);
        packageInfoDao = new PackageInfoDao(PackageInfoDaoConfig, this);
        packageGoodsInfoDao = new PackageGoodsInfoDao(PackageGoodsInfoDaoConfig, this);
        guessInfoDao = new GuessInfoDao(GuessInfoDaoConfig, this);
        packageDetailInfoDao = new PackageDetailInfoDao(PackageDetailInfoDaoConfig, this);

        // Registers each bean class with its DAO; the five beans pair one-to-one with the DAOs
        // above.
        a(GuessDeleteInfo.class, guessDeleteInfoDao);
        a(PackageInfo.class, packageInfoDao);
        a(PackageGoodsInfo.class, packageGoodsInfoDao);
        a(GuessInfo.class, guessInfoDao);
        a(PackageDetailInfo.class, packageDetailInfoDao);
    }

    /**
     * Acts only on this session's cloned configs, so other sessions built from the same map are
     * untouched.
     */
    public void clearDaoCaches() {
        GuessDeleteInfoDaoConfig.a();
        PackageInfoDaoConfig.a();
        PackageGoodsInfoDaoConfig.a();
        GuessInfoDaoConfig.a();
        PackageDetailInfoDaoConfig.a();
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
