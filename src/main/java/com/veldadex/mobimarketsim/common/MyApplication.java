package com.veldadex.mobimarketsim.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.kotlin.api.domain.service.ServiceGroupData;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.AppConfig;
import com.veldadex.mobimarketsim.database.DbOpenHelper;
import com.veldadex.mobimarketsim.greendao.DaoMaster;
import com.veldadex.mobimarketsim.greendao.DaoSession;
import com.veldadex.mobimarketsim.utils.AppInitializer;
import com.veldadex.mobimarketsim.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存自身实例，登记 Activity 栈，打开本地数据库（greenDAO），初始化图片库、多语言与三方 SDK，
 * 并持有全局的接口地址与页面间共享的状态。
 *
 * 接口地址：默认是正式环境 {@link #RELEASE_API_BASE_URL}；测试模式页（TestModelActivity）把自定义地址写在
 * SpPrefsUtils 的 "test_model_api_url" 下，启动时读它（重启后生效）。
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /** 正式环境接口根地址（TestModelActivity 的“正式环境”）。 */
    public static final String RELEASE_API_BASE_URL = "https://api.shop.example/mobile_app/";
    /** 本地数据库（greenDAO）文件名。 */
    private static final String DB_NAME = "bazirim_db";

    private static MyApplication instance;

    // ---------------------------------------------------------------- 接口地址

    /** 接口根地址，以 "/" 结尾，例如 https://api.shop.example/mobile_app/ 。 */
    public static String apiBaseUrl = RELEASE_API_BASE_URL;
    /** 请求前缀：调用方直接在后面拼 "bz_ctr=x&bz_func=y…"。 */
    public static String apiUrl = apiBaseUrl + "index.php?";
    /** 与 apiUrl 相同的请求前缀（旧页面使用这个名字）。 */
    public static String baseUrl = apiUrl;
    /** 银联支付模式：正式服务器 "00"，其他服务器 "01"。 */
    public static String apiCode = "00";
    /** 接口参数 operate_root_source 的默认值。 */
    public static final String OPERATE_ROOT_SOURCE = "android";

    public static String appVersion = "9.16.2";

    // ---------------------------------------------------------------- 协议与配置

    /** 用户协议、隐私政策地址，Main 启动时从服务端取得。 */
    public static String userAgreementUrl = "";
    public static String privacyPolicyUrl = "";
    public static String LOGIN_BACKGROUND_URL = "";
    /** 客服分组（七鱼），启动时从服务端取得。 */
    public static ServiceGroupData serviceGroup;

    public static Typeface titleTypeface;
    public static Typeface bodyTypeface;

    public static int screenWidth;
    public static int screenHeight;

    // ---------------------------------------------------------------- 页面来源与统计

    public static String specialType = "";
    public static String pendingToken = "";
    public static String currentPageName = "";
    public static String currentPageId = "";
    public static String currentPageFlag = "";
    public static String currentPage = "";
    public static String currentSeatId = "";
    public static String specialPageSeatId = "";
    /** 当前显示（resumed）的页面类名，例如 "Main"、"Special"。 */
    public static String currentActivityName = "";

    // ---------------------------------------------------------------- 会员与小程序

    public static String miniProgramType = "";
    public static String miniProgramId = "";
    public static String miniProgramUserName = "";
    public static String memberNewFlag = "";
    public static String newUserFlag = "";

    // ---------------------------------------------------------------- 登录流程

    public static boolean needInformation;
    public static boolean needPortrait;
    public static boolean hasPersonas;
    public static boolean hasPreference;
    public static boolean wxBound;
    public static boolean phoneBound;
    public static boolean finishOnBack;
    public static boolean loginFlag;
    public static boolean loginStateFlag;
    public static boolean loginRequested;
    public static boolean loginRedirectPending;
    public static boolean loginRefreshPending;
    public static boolean flagJ;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagQ;
    public static boolean flagS;

    // ---------------------------------------------------------------- 首页与其他页面的待办状态

    /** 首页/专题页右侧分享浮标：图片地址与点击打开的链接。 */
    public static String pendingRoute = "";
    public static String pendingParam = "";
    public static boolean pendingFloatingLogin;
    public static boolean pendingScreenLogin;
    public static boolean pendingVoucherCenter;
    public static boolean pendingPersonalTab;
    public static boolean screenTimerStarted;
    public static boolean isDebugBuild;
    public static boolean voucherCenterTagged;
    public static boolean turntableToastPending;
    public static boolean needClearGuessCache;
    public static boolean refreshCartFlag;
    public static boolean cartWithMargin;
    public static boolean buyClicked;
    public static boolean buyNowStarted;
    public static boolean goodsInfoOpened;
    public static boolean groupBuyTimerStopped;
    public static boolean isFromRecommend;
    public static boolean isFirstRun;
    public static boolean isAgreed;
    public static boolean isAutoLogin;
    public static boolean flagT;
    public static String unusedLabel = "";
    public static String defaultTabIndex = "";

    // ---------------------------------------------------------------- 实例状态

    private DbOpenHelper dbOpenHelper;
    private DaoSession daoSession;
    /** 登录流程中登记的页面，流程结束时一起关闭。 */
    private final List<Activity> flowActivities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    /** 应用自身（可强转为 MyApplication）。 */
    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        turntableToastPending = true;
        // 应用资源使用用户选择的语言（各页面在 attachBaseContext 中再各自应用）。
        MultiLanguageUtil.init(this);
        applyApiSetting();
        readAppVersion();
        readScreenSize();
        registerActivityLifecycleCallbacks(new StackCallbacks());
        try {
            Fresco.initialize(this);
        } catch (Throwable e) {
            Log.e(TAG, "Fresco init failed", e);
        }
        openDatabase();
        loadTypefaces();
        AppInitializer initializer = AppInitializer.getInstance(this);
        try {
            initializer.preInit();
            // 三方 SDK 只在用户同意隐私政策之后初始化。
            if (AppPrefs.getInstance(this).isPrivacyAgreed()) {
                initializer.initSdks();
            }
        } catch (Throwable e) {
            Log.e(TAG, "SDK init failed", e);
        }
    }

    /**
     * 接口地址：测试模式页保存的地址优先，否则用正式环境地址。
     */
    private void applyApiSetting() {
        String saved = SpPrefsUtils.getValue("test_model_api_url", "");
        if (!TextUtils.isEmpty(saved)) {
            apiBaseUrl = saved.endsWith("/") ? saved : saved + "/";
        } else {
            apiBaseUrl = RELEASE_API_BASE_URL;
        }
        apiUrl = apiBaseUrl + "index.php?";
        baseUrl = apiUrl;
        int env = serverEnvOf(apiBaseUrl);
        AppConfig.serverEnv = env;
        AppConfig.currentEnv = env;
        AppConfig.isProductionServer = env == AppConfig.ENV_PRODUCT;
        apiCode = AppConfig.isProductionServer ? "00" : "01";
    }

    /**
     * 按接口地址的主机判断服务器环境：api 为正式、releaseweb 为预发布、test 为测试，其他（自定义、本地）为开发。
     */
    private static int serverEnvOf(String url) {
        String host = Uri.parse(url).getHost();
        if ("api.shop.example".equals(host)) {
            return AppConfig.ENV_PRODUCT;
        } else if ("releaseweb.shop.example".equals(host)) {
            return AppConfig.ENV_PRE;
        } else if ("test.shop.example".equals(host)) {
            return AppConfig.ENV_TEST;
        }
        return AppConfig.ENV_DEV;
    }

    /**
     * 在请求前缀后附上公共参数（客户端、版本、渠道）。在用户同意隐私政策后由 AppInitializer 调用。
     */
    public void appendApiUrlParams() {
        apiUrl = apiBaseUrl + "index.php?client=android&app_version=" + appVersion
                + "&channel=" + ChannelUtils.getChannel(this) + "&";
        baseUrl = apiUrl;
    }

    private void readAppVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                appVersion = info.versionName;
            }
        } catch (Exception e) {
            Log.w(TAG, "no package info", e);
        }
    }

    private void readScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private void openDatabase() {
        dbOpenHelper = new DbOpenHelper(this, DB_NAME, null);
    }

    /**
     * greenDAO 会话（离线购物车、猜你喜欢等表）。数据库文件在第一次取会话时打开，之后一直复用。
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(dbOpenHelper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    private void loadTypefaces() {
        titleTypeface = loadFont("fonts/ukij_tor.ttf");
        bodyTypeface = loadFont("fonts/UKIJKuY.ttf");
    }

    private Typeface loadFont(String asset) {
        try {
            return Typeface.createFromAsset(getAssets(), asset);
        } catch (Exception e) {
            Log.w(TAG, "font not found: " + asset);
            return null;
        }
    }

    /** 标题字体；字体文件缺失时为 null（调用方沿用系统字体）。 */
    public static Typeface getTitleTypeface() {
        return titleTypeface;
    }

    /** 占位调用，什么也不做。 */
    public static void doNothing() {
    }

    // ---------------------------------------------------------------- 页面管理

    /**
     * 登记登录流程中的页面，流程结束时由 {@link #finishAllActivities()} 一起关闭。
     */
    public static void addActivity(Activity activity) {
        if (instance == null || activity == null) {
            return;
        }
        synchronized (instance.flowActivities) {
            if (!instance.flowActivities.contains(activity)) {
                instance.flowActivities.add(activity);
            }
        }
    }

    /**
     * 关闭所有用 {@link #addActivity(Activity)} 登记过的页面，并清空登记。
     */
    public static void finishAllActivities() {
        if (instance == null) {
            return;
        }
        List<Activity> toFinish;
        synchronized (instance.flowActivities) {
            toFinish = new ArrayList<>(instance.flowActivities);
            instance.flowActivities.clear();
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 栈顶页面，没有页面时为 null。 */
    public static Activity getCurrentActivity() {
        return ActivityStack.getInstance().getCurrentActivity();
    }

    /** 关闭栈顶页面。 */
    public static void finishCurrentActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ActivityStack.getInstance().removeActivity(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 关闭除首页（Main）之外的所有页面。 */
    public static void finishActivitiesExceptMain() {
        ActivityStack.getInstance().finishAllExcept("Main");
    }

    /**
     * 所有页面（不论继承哪个基类）创建时入栈、销毁时出栈；记录当前显示的页面名。
     */
    private static class StackCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivityName = activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
            if (instance != null) {
                synchronized (instance.flowActivities) {
                    instance.flowActivities.remove(activity);
                }
            }
        }
    }
}
