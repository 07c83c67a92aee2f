package com.kotlin.ui.goodsbrowsehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.goodsdetail.browsestep.BrowseStepActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** A goods whose detail page was viewed shows in the recent-browse guide that the page opens and in the browse history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BrowseHistoryTest {

    @Test
    public void aViewedGoodsShowsInTheBrowseHistory() throws Exception {
        Member.logIn("13800138603", "secret603");
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity detail = GoodsPage.open("100301", "Bass Cube Speaker");

        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent guide = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowseStepActivity.class.getName(), guide.getComponent().getClassName());
        View guideRoot = Robolectric.buildActivity(BrowseStepActivity.class, guide).setup().get().getWindow().getDecorView();
        Await.until(() -> Views.find(guideRoot, Views.text("Bass Cube Speaker")) != null);

        GoodsBrowseHistoryActivity.Starter.start(detail);
        GoodsBrowseHistoryActivity history = Robolectric.buildActivity(GoodsBrowseHistoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = history.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Bass Cube Speaker")) != null);
        assertTrue(StandInApp.server.requests().contains("goods&get_history_list"));
    }
}
