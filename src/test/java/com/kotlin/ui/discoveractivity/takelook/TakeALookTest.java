package com.kotlin.ui.discoveractivity.takelook;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.discover.discovertakelook.activity.DiscoverShortVideoActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The take-a-look feed lists the goods videos; tapping one opens the short-video player on that goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class TakeALookTest {

    @Test
    public void theFeedListsGoodsVideosAndATapOpensThePlayer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TakeALookActivity.Companion.start(from, "1", new FromPageInfo("discover"));
        TakeALookActivity feed = Robolectric.buildActivity(TakeALookActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = feed.getWindow().getDecorView();
        Await.until(() -> find(root, text("Bass Cube Speaker")) != null);

        View row = find(root, text("Bass Cube Speaker"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent player = shadowOf(feed).getNextStartedActivity();
        assertEquals(DiscoverShortVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(true, player.getExtras().toString().contains("1003"));
    }
}
