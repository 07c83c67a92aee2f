/*
 * Sets up the app's analytics and push stack. A lazily created shared instance holds one context,
 * preInit does only the early UMConfigure pre-initialisation, and initSdks runs the full sequence.
 * That sequence initialises UMConfigure, passes the push device token to BigDataSdk and caches it
 * in preferences, and hooks each incoming push to in-app refresh events. It then registers the
 * vendor push channels and seeds and fetches A/B test data.
 */
package com.veldadex.mobimarketsim.utils;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.MessageEvent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.android.agoo.xiaomi.MiPushRegistar;

import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.AppConfig;
import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.utils.SpPrefsUtils;
import net.obrinex.bigdatasdk.BigDataSdk;
import net.obrinex.bigdatasdk.token.TokenType;

public class AppInitializer {

    /**
     * Context used by every SDK call; getInstance keeps the one from its first call, so contexts
     * passed later are ignored.
     */
    private Context context;

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    private static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
    private static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";


    public AppInitializer(Context context) {
        this.context = context;
    }

    private static AppInitializer instance;

    /**
     * Lazily creates the shared instance on the first call; the context argument is used only
     * then.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    public  void preInit(){
        // Pre-initialises UMConfigure with the channel only; initSdks repeats this before its full
        // init.
        UMConfigure.preInit(context, UMENG_APP_KEY, ChannelUtils.getChannel(context));
    }

    /**
     * 初始化三方SDK
     */
    public void initSdks() {
        MyApplication.getInstance().appendApiUrlParams();
        UMConfigure.preInit(context, UMENG_APP_KEY, ChannelUtils.getChannel(context));
        // Production launches are split at random: nextInt(10) gives 0–9, so 5–9 keep the plain
        // channel and 0–4 (half the time) report it with an "_50" suffix, e.g. "store" becomes
        // "store_50". Other builds always use the plain channel.
        if (AppConfig.isProductionServer) {
            Random rand = new Random();
            if (rand.nextInt(10) > 4) {
                UMConfigure.init(context, UMENG_APP_KEY, ChannelUtils.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
            } else {
                UMConfigure.init(context, UMENG_APP_KEY, ChannelUtils.getChannel(context) + "_50", UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
            }
        } else {
            UMConfigure.init(context, UMENG_APP_KEY, ChannelUtils.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        }

        // Token from an earlier successful registration, empty if none; it is handed to BigDataSdk
        // at once so it has a token before this launch's registration completes.
        final String cachedToken = SpPrefsUtils.getValue("umeng_device_token_cache", "");
        if (!TextUtils.isEmpty(cachedToken)) {
            BigDataSdk.INSTANCE.setPlatform(TokenType.UMENG, cachedToken);
        }

        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(final String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i("UMConfigureInitSDKUtils", "注册成功：deviceToken：-------->  " + deviceToken);
                // Only a changed token is pushed and re-cached; with an empty cache, the first
                // non-empty token received is stored.
                if (!TextUtils.equals(cachedToken, deviceToken)) {
                    BigDataSdk.INSTANCE.setPlatform(TokenType.UMENG, deviceToken);
                    SpPrefsUtils.putValue("umeng_device_token_cache", deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged; any cached token already set stays in effect.
                Log.e("UMConfigureInitSDKUtils", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        pushAgent.setMessageHandler(new UmengMessageHandler() {
            // Runs for each incoming push: it marks the personal page for refresh under a deferred
            // and an immediate key, posts a "message_r" event, then returns the default
            // notification unchanged.
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                //收到推送时通知个人页刷新并发送消息更新事件
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
                LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh_at_once", true, Boolean.class);
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("message_r"));
                return super.getNotification(context, uMessage);
            }
        });

        MiPushRegistar.register(context, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        // The Huawei registrar needs an Application, so it is skipped when the application context
        // is not one.
        if (context.getApplicationContext() instanceof Application)
            org.android.agoo.huawei.HuaWeiRegister.register((Application) context.getApplicationContext());
        org.android.agoo.mezu.MeizuRegister.register(context, MEIZU_APP_ID, MEIZU_APP_KEY);
        org.android.agoo.oppo.OppoRegister.register(context, OPPO_APP_KEY, OPPO_APP_SECRET);
        org.android.agoo.vivo.VivoRegister.register(context);
        org.android.agoo.honor.HonorRegister.register(context);
        // Common report data gets an empty abTest value before fetchAbTest is asked to load
        // experiment data.
        Map<String, String> abTest = new HashMap<>();
        abTest.put("abTest", "");
        BigDataReporter.setCommonData(abTest);
        ReportHelper.fetchAbTest(MyApplication.getAppContext());

    }

}
