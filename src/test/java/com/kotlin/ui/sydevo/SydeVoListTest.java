package com.kotlin.ui.sydevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fine-goods list opened from a "goods_quality" link: its goods, a goods opening its fine-goods detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SydeVoListTest {

    @Test
    public void aFineGoodsOpensItsFineGoodsDetailPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("goods_quality", "", null, new FromPageInfo("home")));
        SydeVoListActivity list = Robolectric.buildActivity(SydeVoListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Mountain Green Tea")) != null);

        View row = Views.find(root, Views.text("Mountain Green Tea"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SydeVoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100601", next.getStringExtra("goods_id"));
    }
}
