package com.kotlin.ui.goodsbrowsehistory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A goods whose detail page was viewed shows in the browse history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BrowseHistoryTest {

    @Test
    public void aViewedGoodsShowsInTheBrowseHistory() throws Exception {
        Member.logIn("13800138603", "secret603");
        Application app = RuntimeEnvironment.getApplication();
        GoodsDetailActivity.start(app, "100301", null);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> "Bass Cube Speaker".contentEquals(name.getText()));

        GoodsBrowseHistoryActivity.Starter.start(detail);
        GoodsBrowseHistoryActivity history = Robolectric.buildActivity(GoodsBrowseHistoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = history.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Bass Cube Speaker")) != null);
        assertTrue(StandInApp.server.requests().contains("goods&get_history_list"));
    }
}
