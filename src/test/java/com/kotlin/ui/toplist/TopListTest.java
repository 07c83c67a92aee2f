package com.kotlin.ui.toplist;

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

/** The top list opened from a "top_list" link: the best sellers of a category, a goods opening its detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class TopListTest {

    @Test
    public void aBestSellerOfTheFirstCategoryOpensItsDetailPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("top_list", "1", null, new FromPageInfo("home")));
        TopListActivity top = Robolectric.buildActivity(TopListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = top.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Best sellers")) != null);
        Await.until(() -> Views.find(root, Views.text("Nova X1 Smartphone")) != null);

        View row = Views.find(root, Views.text("Nova X1 Smartphone"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100101", next.getStringExtra("goods_id_key"));
    }
}
