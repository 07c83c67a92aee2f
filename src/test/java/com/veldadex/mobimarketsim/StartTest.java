package com.veldadex.mobimarketsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.kotlin.ui.advertisement.AdvertisementActivity;
import com.kotlin.ui.splash.SplashActivity;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start as Android runs it: launcher splash, privacy consent, the splash ad, then Main with its five tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StartTest {

    @Test
    public void startAgreesToPrivacyThenShowsMainWithFiveTabsAndLoadsHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", privacy);
        privacy.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent toAd = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), toAd.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, toAd).setup().get();
        Await.until(() -> shadowOf(ad).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(ad).getNextStartedActivity();
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        assertEquals(5, tabs.getChildCount());
        Await.until(() -> StandInApp.server.requests().stream().anyMatch(r -> r.contains("special&index")));
    }
}
