package com.kotlin.ui.spike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.spike.activity.SpikeActivity;
import com.kotlin.ui.spike.fragment.SpikeListFragment;
import com.kotlin.ui.spike.fragment.SpikeViewModel;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.adapter.HomeExposureAdapter;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.FightGroup;
import com.veldadex.mobimarketsim.utils.HomeFloorParser;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The flash sale opened from a "groupbuy" link: its goods by category, a goods opening its detail page, a failed next page
 *  asked for again from its footer; the group-buy floor
 *  ("group_purchase") listing a running group buy that opens its goods, its list's countdown timer stopping when it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SpikeTest {

    @Test
    public void aFlashSaleGoodsOfACategoryOpensItsDetailPage() throws Exception {
        SpikeActivity spike = Links.open(SpikeActivity.class, new JumpConfig("groupbuy", "7", null, new FromPageInfo("home")));
        // The running stage's page: the next stage's page beside it lists the same categories and goods, and can answer first.
        Await.until(() -> stagePage(spike, "1") != null);
        View root = stagePage(spike, "1");

        // The user picks the "Home" category of the running stage and sees its flash-sale goods.
        Await.until(() -> Views.find(root, Views.text("Home")) != null);
        View tab = Views.clickable(Views.find(root, Views.text("Home")));
        tab.performClick();
        Await.until(() -> Views.find(root, Views.text("Steel Chef Knife Set")) != null);
        assertEquals(true, StandInApp.server.requests().contains("groupbuy&groupbuy"));

        View row = Views.clickable(Views.find(root, Views.text("Steel Chef Knife Set")));
        row.performClick();
        Intent next = shadowOf(spike).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aGoodsOfAStageNotStartedYetCannotBeBoughtButTheMemberCanAskToBeReminded() throws Exception {
        Member.logIn("13800138701", "secret1");
        SpikeActivity spike = Links.open(SpikeActivity.class, new JumpConfig("groupbuy", "7", null, new FromPageInfo("home")));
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
        View tab = Views.clickable(Views.find(page, Views.text("Home")));
        tab.performClick();
        Await.until(() -> Views.find(page, Views.text("Steel Chef Knife Set")) != null);

        // Not started: the row says so and its button offers a reminder instead of buying.
        View row = Views.find(page, Views.text("Steel Chef Knife Set"));
        while (row.getId() != R.id.clBg) row = (View) row.getParent();
        assertNotNull(Views.find(row, Views.text(spike.getString(R.string.grab_nostart))));
        View remind = Views.clickable(Views.find(row, Views.text(spike.getString(R.string.remind_me))));
        remind.performClick();
        Await.until(() -> StandInApp.server.requests().contains("groupbuy&setRemind"));
        assertNull(shadowOf(spike).getNextStartedActivity());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainWhenItsFooterIsTapped() throws Exception {
        SpikeActivity spike = Links.open(SpikeActivity.class, new JumpConfig("groupbuy", "7", null, new FromPageInfo("home")));
        Await.until(() -> stagePage(spike, "1") != null);
        View root = stagePage(spike, "1");
        Await.until(() -> Views.find(root, Views.text("Home")) != null);
        Views.clickable(Views.find(root, Views.text("Home"))).performClick();
        Await.until(() -> Views.find(root, Views.text("Steel Chef Knife Set")) != null);
        Fragment home = null;
        for (Fragment stage : spike.getSupportFragmentManager().getFragments()) {
            for (Fragment f : stage.getChildFragmentManager().getFragments()) {
                if (f instanceof SpikeListFragment && "1".equals(f.getArguments().getString("group_buy_item_id"))
                        && "2".equals(f.getArguments().getString("gc_id"))) home = f;
            }
        }
        View page = home.requireView();

        // The stand-in stops; the list's next page, asked for as its load-more does, fails and the footer says so.
        StandInApp.server.stop();
        new ViewModelProvider(home).get(SpikeViewModel.class).loadItems(false, "1", "2", false);
        String failed = spike.getString(R.string.network_error_try_again_later);
        Await.until(() -> Views.find(page, Views.text(failed)) != null);
        // Started again, a tap on the footer asks for the page again: it comes in and the footer says no more follow.
        StandInApp.server.restart();
        Views.clickable(Views.find(page, Views.text(failed))).performClick();
        Await.until(() -> Views.find(page, v -> v.getId() == R.id.load_more_end_view && v.isShown()) != null);
    }

    private static View stagePage(SpikeActivity spike, String stage) {
        for (Fragment f : spike.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && stage.equals(f.getArguments().getString("group_buy_item_id"))) return f.getView();
        }
        return null;
    }

    @Test
    public void theGroupBuyFloorListsARunningGroupBuyThatOpensItsGoods() throws Exception {
        FightGroup floor = Links.open(FightGroup.class, new JumpConfig("group_purchase", "1", null, new FromPageInfo("home")));
        View root = floor.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Mountain Green Tea")) != null);
        assertNotNull(Views.find(root, Views.text(floor.getString(R.string.go_to_cantuan))));
        View row = Views.clickable(Views.find(root, Views.text("Mountain Green Tea")));
        row.performClick();
        Intent next = shadowOf(floor).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100601", next.getStringExtra("goods_id_key"));
    }

    @Test
    public void aRebuiltFloorKeepsEachGoodsOnceInTheMergedGoodsRow() throws Exception {
        // The floor's parser in its merging form: two goods sections in a row make one goods row of three goods;
        // built again, as a sort change does, the row still holds those three.
        JSONObject floor = new JSONObject("{\"datas\":["
                + "{\"goods\":{\"item_id\":\"1\",\"configs\":{},\"item\":[{\"goods_id\":\"100201\"},{\"goods_id\":\"100301\"}]}},"
                + "{\"goods\":{\"item_id\":\"2\",\"configs\":{},\"item\":[{\"goods_id\":\"100601\"}]}}]}");
        HomeFloorParser parser = new HomeFloorParser(floor, HomeFloorParser.BOTTOM_DEFAULT, false, false);
        assertEquals(3, parser.buildItems().get(0).data.optJSONArray("item").length());
        assertEquals(3, parser.buildWithSortType(2).get(0).data.optJSONArray("item").length());
    }

    @Test
    public void theGroupBuyFloorsCountdownTimerStopsWhenTheFloorCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(host, new JumpConfig("group_purchase", "1", null, new FromPageInfo("home")));
        ActivityController<FightGroup> opened = Robolectric.buildActivity(FightGroup.class, shadowOf(host).getNextStartedActivity()).setup();
        FightGroup floor = opened.get();
        Await.until(() -> Views.find(floor.getWindow().getDecorView(), Views.text("Mountain Green Tea")) != null);

        // A countdown among the floor's items: the list's timer takes a second off it each second.
        HomeExposureAdapter adapter = (HomeExposureAdapter) ((RecyclerView) floor.findViewById(R.id.recyclerview)).getAdapter();
        JSONObject countdown = new JSONObject().put("countdown", 60L);
        adapter.getData().add(new HomeItem(1038, countdown, null));
        Await.until(() -> countdown.optLong("countdown") < 60);

        // The user leaves the floor: nothing ticks for it any more.
        opened.pause().stop().destroy();
        Thread.sleep(200);
        long left = countdown.optLong("countdown");
        Thread.sleep(2500);
        assertEquals(left, countdown.optLong("countdown"));
    }
}
