package com.kotlin.ui.spike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.spike.activity.SpikeActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.FightGroup;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The flash sale opened from a "groupbuy" link: its goods by category, a goods opening its detail page; the group-buy floor
 *  ("group_purchase") listing a running group buy that opens its goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SpikeTest {

    @Test
    public void aFlashSaleGoodsOfACategoryOpensItsDetailPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("groupbuy", "7", null, new FromPageInfo("home")));
        SpikeActivity spike = Robolectric.buildActivity(SpikeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = spike.getWindow().getDecorView();

        // The user picks the "Home" category of the running stage and sees its flash-sale goods.
        Await.until(() -> Views.find(root, Views.text("Home")) != null);
        View tab = Views.find(root, Views.text("Home"));
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Await.until(() -> Views.find(root, Views.text("Steel Chef Knife Set")) != null);
        assertEquals(true, StandInApp.server.requests().contains("groupbuy&groupbuy"));

        View row = Views.find(root, Views.text("Steel Chef Knife Set"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(spike).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aGoodsOfAStageNotStartedYetCannotBeBoughtButTheMemberCanAskToBeReminded() throws Exception {
        Member.logIn("13800138701", "secret1");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("groupbuy", "7", null, new FromPageInfo("home")));
        SpikeActivity spike = Robolectric.buildActivity(SpikeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = spike.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Home")) != null);

        // The user opens the next stage (it starts when the running one ends), then its "Home" category.
        ((SmartTabLayout) spike.findViewById(R.id.spikeTab)).getTabAt(1).performClick();
        View stage = null;
        for (Fragment f : spike.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && "2".equals(f.getArguments().getString("group_buy_item_id"))) stage = f.requireView();
        }
        View page = stage;
        Await.until(() -> Views.find(page, Views.text("Home")) != null);
        View tab = Views.find(page, Views.text("Home"));
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Await.until(() -> Views.find(page, Views.text("Steel Chef Knife Set")) != null);

        // Not started: the row says so and its button offers a reminder instead of buying.
        View row = Views.find(page, Views.text("Steel Chef Knife Set"));
        while (row.getId() != R.id.clBg) row = (View) row.getParent();
        assertNotNull(Views.find(row, Views.text(spike.getString(R.string.grab_nostart))));
        View remind = Views.find(row, Views.text(spike.getString(R.string.remind_me)));
        while (!remind.hasOnClickListeners()) remind = (View) remind.getParent();
        remind.performClick();
        Await.until(() -> StandInApp.server.requests().contains("groupbuy&setRemind"));
        assertNull(shadowOf(spike).getNextStartedActivity());
    }

    @Test
    public void theGroupBuyFloorListsARunningGroupBuyThatOpensItsGoods() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("group_purchase", "1", null, new FromPageInfo("home")));
        FightGroup floor = Robolectric.buildActivity(FightGroup.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View root = floor.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Mountain Green Tea")) != null);
        assertNotNull(Views.find(root, Views.text(floor.getString(R.string.go_to_cantuan))));
        View row = Views.find(root, Views.text("Mountain Green Tea"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(floor).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100601", next.getStringExtra("goods_id_key"));
    }
}
