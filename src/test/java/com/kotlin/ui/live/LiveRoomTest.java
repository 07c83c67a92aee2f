package com.kotlin.ui.live;

import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A live room opens its stream page from the room's address; a room that is not live shows the invalid-room title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LiveRoomTest {

    private static LiveActivity open(String liveId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivity.Companion.start(from, liveId, new FromPageInfo("home"));
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLiveRoomLoadsItsStreamPageAndOffersSharing() throws Exception {
        LiveActivity room = open("7");
        WebView web = (WebView) walk(room.getWindow().getDecorView(), v -> v instanceof WebView);
        Await.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("h5/live?live_id=7"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.ivShare).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.titleWhenLiveStateInvalid).getVisibility());
    }

    @Test
    public void aRoomThatIsNotLiveShowsTheInvalidTitle() throws Exception {
        LiveActivity room = open("8");
        Await.until(() -> room.findViewById(R.id.titleWhenLiveStateInvalid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.ivShare).getVisibility());
    }
}
