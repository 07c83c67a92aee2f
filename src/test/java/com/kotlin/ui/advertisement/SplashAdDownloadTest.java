package com.kotlin.ui.advertisement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.kotlin.utils.AdvertisementDownloader;
import com.kotlin.utils.DirectoryType;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first start fetches and downloads the launch ad; the next start shows it until the user skips it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SplashAdDownloadTest {

    @Test
    public void theLaunchAdDownloadedOnOneStartIsShownOnTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdvertisementActivity first = Robolectric.buildActivity(AdvertisementActivity.class,
                new Intent(app, AdvertisementActivity.class)).setup().get();
        assertEquals(Main.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        String picture = StandInApp.server.baseUrl() + "img/launch_ad.png";
        // The next start shows what this start's fetch keeps: the ad's config and its picture. The picture alone is no sign
        // the fetch is done: an earlier test's start (same stand-in address) can have left it in the download folder.
        Await.until(() -> !SpPrefsUtils.getValue("advertisement_config_json", "").isEmpty()
                && AdvertisementDownloader.INSTANCE.getAdvertisementFile(DirectoryType.ADVERTISEMENT_DIR, picture) != null);

        AdvertisementActivity next = Robolectric.buildActivity(AdvertisementActivity.class,
                new Intent(app, AdvertisementActivity.class)).setup().get();
        View skip = next.findViewById(R.id.llSkipAdvertisement);
        Await.until(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        assertEquals(Main.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
