package com.veldadex.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.veldadex.statistics.config.BaseConfig;
import com.veldadex.statistics.dao.SeatIdDao;
import com.veldadex.statistics.dao.StatisticsDao;
import com.veldadex.statistics.utils.GetDeviceIdUtils;

import java.util.UUID;

/**
 * 统计模块入口
 * Page and exposure records are queued in SQLite from the first call on; after init they are
 * handed to the app's analytics SDK (BigDataSdk), which uploads them.
 */
public class StatisticsAgent {

    private static final String TAG = "StatisticsAgent";

    private static volatile Context appContext;
    private static volatile boolean initialized;
    private static volatile boolean logEnabled;
    private static volatile String userId = "";
    private static volatile String userType = "";
    private static volatile boolean loggedIn;

    /**
     * 初始化统计
     *
     * @param logEnabled log what the module does
     * @param debugMode  the app talks to a dev, pre or test server; also turns logging on
     * @param userName   logged only
     */
    public static void init(Context context, boolean logEnabled, boolean debugMode, String appKey,
                            String appVersion, String channel, String userId, boolean isLoggedIn,
                            String userName) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        StatisticsAgent.logEnabled = logEnabled || debugMode;
        BaseConfig.DEVICE_ID = new GetDeviceIdUtils(appContext).getDeviceUuid();
        // One random id per process, kept when init runs again.
        if (TextUtils.isEmpty(BaseConfig.RANDOM_PAGE)) {
            BaseConfig.RANDOM_PAGE = UUID.randomUUID().toString().replace("-", "");
        }
        setUserData(userId, isLoggedIn, StatisticsAgent.userType);
        // Creating the DAOs writes records held before a context was known.
        final StatisticsDao statisticsDao = StatisticsDao.getInstance(appContext);
        final SeatIdDao seatIdDao = SeatIdDao.getInstance(appContext);
        if (StatisticsAgent.logEnabled) {
            Log.d(TAG, "init appKey=" + appKey + " version=" + appVersion + " channel=" + channel
                    + " device=" + BaseConfig.DEVICE_ID + " user=" + userName);
        }
        // The caller starts the analytics SDK right after this call (on the main thread), so the
        // queue is handed on from the next main-loop turn, once the SDK has been started.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            statisticsDao.handOn();
            seatIdDao.handOn();
        });
    }

    /**
     * 设置用户信息
     * Records queued from now on carry userId while logged in, "" otherwise.
     */
    public static void setUserData(String userId, boolean isLoggedIn, String userType) {
        StatisticsAgent.userId = userId == null ? "" : userId;
        StatisticsAgent.loggedIn = isLoggedIn;
        StatisticsAgent.userType = userType == null ? "" : userType;
        if (logEnabled) {
            Log.d(TAG, "user " + StatisticsAgent.userId + " loggedIn=" + isLoggedIn + " type=" + StatisticsAgent.userType);
        }
    }

    /**
     * The user id for records: "" while logged out.
     */
    public static String getUserId() {
        return loggedIn ? userId : "";
    }

    /**
     * Null before init.
     */
    public static Context getContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
