package com.kotlin.ui.similargoodslist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Look similar" on a goods opens the similar-goods list with the goods the stand-in recommends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SimilarGoodsTest {

    @Test
    public void similarGoodsListsTheStandInsRecommendations() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimilarityGoodsActivity.Companion.start(from, "100301", "1003", new FromPageInfo("", "", "history_similar"));
        SimilarityGoodsActivity screen = Robolectric.buildActivity(SimilarityGoodsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Pulse Wireless Earbuds")) != null);
        assertTrue(StandInApp.server.requests().contains("goods_recommend&getAiRecommendData"));
    }
}
