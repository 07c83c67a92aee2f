package com.kotlin.room.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import app.db.history.StepCountHistoryDao;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.splash.SplashActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.jsbridge.BridgeWebView;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Local stores: a goods page seen is kept in the Room browse history, which an H5 page reads back through the bridge;
 * the day's steps are counted from the step sensor's readings and uploaded to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BrowseHistoryStoreTest {

    @Test
    public void aGoodsSeenIsInTheBrowseHistoryAnH5PageReads() throws Exception {
        GoodsPage.open("100301", "Bass Cube Speaker");

        String page = StandInApp.server.baseUrl() + "h5/guess";
        JsWebviewActivity web = Links.open(JsWebviewActivity.class, new JumpConfig("url", page, null, new FromPageInfo("home")));
        // The page finishes loading and the bridge script is in: answers to the page go out from here on.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, page);
        shadowOf(web.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");

        ((BridgeWebView.NativeSide) shadowOf(web.webView).getJavascriptInterface("__BridgeNative"))
                .send("appFunc_GetGoodsBrowseHistory", "20", "js_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.WebViewJavascriptBridge._response(\"js_1\",\"[\\\"100301\\\"]\");",
                shadowOf(web.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void twoStepReadingsOnOneDayAreCountedAndHeldByTheStandIn() throws Exception {
        String key = Member.logIn("13800138531", "secret531");
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setPrivacyAgreed(true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis());
        StepCountHistoryDao days = BazirimDatabase.Companion.getInstance().getStepCountHistoryDao();

        // Each start of the splash screen registers the step sensor, which takes one reading.
        for (long reading : new long[]{5230, 6480}) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{reading}).build());
            Await.until(() -> days.findByDayTime(today) != null && days.findByDayTime(today).getStepCountTotal() == reading);
        }
        assertEquals(1250, days.findByDayTime(today).getStepCountPerDay());
        String held = Member.post(key, "step&currentStep", "step", "-1");
        assertTrue(held, held.contains("\"step\":1250"));
    }
}
