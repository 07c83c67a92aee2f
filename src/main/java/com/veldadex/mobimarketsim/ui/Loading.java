/*
 * Splash screen that prepares the app and then moves on to Advertisement. onCreate starts SDKs and
 * alarms, records the screen size, resolves the new-member flag and asks for any missing
 * phone-state and location permissions. When all permissions are already granted, or when the
 * permission result arrives, jumpTask is scheduled on the Timer one second later. jumpTask then
 * initialises statistics, opens Advertisement and finishes. The new-member flag becomes "0" or "1"
 * from stored prefs or the server, or "2" when the server call fails or answers unexpectedly.
 */
package com.veldadex.mobimarketsim.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veldadex.mobimarketsim.AppConfig;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.utils.AppInitializer;
import com.veldadex.mobimarketsim.utils.ChannelUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.kotlin.utils.LocationHelper;
import com.kotlin.utils.LocationListener2;
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader;
import com.veldadex.mobimarketsim.utils.alarmUtils.AlarmScheduler;
import com.veldadex.statistics.StatisticsAgent;
import com.veldadex.statistics.utils.PageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class Loading extends BaseActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 3;
    // 定义了权限要求
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    // 存储待请求的权限
    private List<String> pendingPermissions = new ArrayList<String>();

    /**
     * Set in onResume and reported together with the stop time in onStop to measure time spent on
     * this page.
     */
    private long resumeTimeMillis = 0L;

    /**
     * Runs jumpTask off the main thread; both the task itself and onDestroy cancel it.
     */
    private Timer timer = new Timer();

    // 请求权限
    private void requestPermissions() {
        // Cleared first so that a repeat call asks only for permissions that are still missing.
        pendingPermissions.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        // With nothing to ask, no permission callback will arrive, so the jump is scheduled here
        // instead.
        if (pendingPermissions.isEmpty()) {
            // 权限都已经获取
            timer.schedule(jumpTask, 1 * 1000);
        } else {
            // 请求权限
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices always
        // report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_loading);
        // 关闭Activity页面时长的自动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        AppInitializer.getInstance(this).initSdks();

        // 注册定时任务
        AlarmScheduler.getInstance().register(this);

        Personal.refreshOnResume = true;
        MyApplication.screenWidth = DisplayUtils.getScreenWidth(this);
        MyApplication.screenHeight = DisplayUtils.getScreenHeight(this);
        CustomerServiceLoader.loadServiceGroup(null);
        // The one-second jump is not tied to checkMemberStatus below finishing.
        requestPermissions();

        // Logged-in users reuse a stored "0" or "1" without a network call, and any other stored
        // value triggers checkMemberStatus. Logged-out users are treated as new ("1"), and that
        // value is saved.
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            if (TextUtils.equals("0", "" + AppPrefs.getInstance(this).getNewUserPrice())) {
                MyApplication.memberNewFlag = "0";
            } else if (TextUtils.equals("1", "" + AppPrefs.getInstance(this).getNewUserPrice())) {
                MyApplication.memberNewFlag = "1";
            } else {
                checkMemberStatus();
            }
        } else {
            MyApplication.memberNewFlag = "1";
            AppPrefs.getInstance(this).setNewUserPrice("1");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards a still-scheduled jumpTask, so leaving the splash early does not
        // start Advertisement.
        timer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Loading");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any granted location permission starts a location request; denied ones are ignored.
        for (int i = 0; i < permissions.length; i++) {
            switch (permissions[i]) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        LocationHelper.INSTANCE.requestLocation(new LocationListener2());
                    }
                    break;
            }
        }
        // The jump is scheduled whatever was granted, so a refusal never keeps the app on the
        // splash.
        timer.schedule(jumpTask, 1 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        MobclickAgent.onPageStart("Loading");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the page visit with the resume and stop times in milliseconds.
        PageUtils.onOtherPage("Loading", "", "", resumeTimeMillis, System.currentTimeMillis(), 0);
    }

    // 查询用户是新用户或者老用户
    public void checkMemberStatus() {
        // Posts the user key to member_info_for_new; the answer sets MyApplication.memberNewFlag
        // asynchronously.
        Map<String, String> params = new HashMap<>();
        params.put("key", AppPrefs.getInstance(this).getUserKey());
        HttpClient.getInstance(this).post(MyApplication.baseUrl + "&bz_ctr=index&bz_func=member_info_for_new", params, new HttpClient.HttpCallback() {
            @Override
            public void onErrors(Call error, Exception exception) {
                // A failed request sets the flag to "2", apart from the "0"/"1" answers.
                MyApplication.memberNewFlag = "2";
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Only status_code "202001" with member_is_new "0" or "1" is accepted and saved to
                // prefs, so the next launch skips this request. For example, member_is_new "1"
                // sets both the flag and the stored price to "1", and any other reply gives "2".
                if (TextUtils.equals("" + object.optString("status_code", ""), "202001")) {
                    JSONObject datas = object.optJSONObject("datas");
                    String memberIsNew = datas.optString("member_is_new", "");
                    if (TextUtils.equals("1", memberIsNew) || TextUtils.equals("0", memberIsNew)) {
                        MyApplication.memberNewFlag = memberIsNew;
                        AppPrefs.getInstance(Loading.this).setNewUserPrice("" + memberIsNew);
                    } else {
                        MyApplication.memberNewFlag = "2";
                    }
                } else {
                    MyApplication.memberNewFlag = "2";
                }
            }
        });
    }


    /**
     * 定时跳转
     */
    TimerTask jumpTask = new TimerTask() {
        // Called on the Timer thread; the work moves to the UI thread because it starts an
        // activity and finishes this one.
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels the timer and the task so nothing else scheduled on this Timer runs
                    // after the jump.
                    timer.cancel();
                    jumpTask.cancel();
                    // resp_mode is true for the dev, pre and test server environments and false
                    // otherwise, and is passed to StatisticsAgent.init.
                    boolean resp_mode = (AppConfig.serverEnv == AppConfig.ENV_DEV) || (AppConfig.serverEnv == AppConfig.ENV_PRE)
                            || (AppConfig.serverEnv == AppConfig.ENV_TEST);
                    StatisticsAgent.init(
                            getApplicationContext(),
                            false,
                            resp_mode,
                            "YOUR_STATISTICS_APP_KEY",
                            MyApplication.appVersion,
                            ChannelUtils.getChannel(Loading.this),
                            AppPrefs.getInstance(getApplicationContext()).getUserId(),
                            AppPrefs.getInstance(getApplicationContext()).isLoggedIn(),
                            AppPrefs.getInstance(getApplicationContext()).getUserName()
                    );

                    // The returned instance is unused; only the call to getInstance matters here.
                    ReportManager.getInstance();

                    // Launches Advertisement and finishes the splash, so Back does not return to
                    // it.
                    Intent intent = new Intent();
                    intent.setClass(Loading.this, Advertisement.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    };
}
