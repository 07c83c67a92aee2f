package com.kotlin.ui.activitylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A full-reduction promotion opened from a "piece_together" link: its rule and goods, a goods opening its detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FullReductionTest {

    @Test
    public void aGoodsOfTheFullReductionOpensItsDetailPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("piece_together", "1", null, new FromPageInfo("home")));
        FullReductionActivity promo = Robolectric.buildActivity(FullReductionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = promo.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Spend 300, save 30")) != null);
        Await.until(() -> Views.find(root, Views.text("Steel Chef Knife Set")) != null);

        View row = Views.find(root, Views.text("Steel Chef Knife Set"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(promo).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100401", next.getStringExtra("goods_id_key"));
    }
}
