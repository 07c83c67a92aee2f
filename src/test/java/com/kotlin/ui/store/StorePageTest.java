package com.kotlin.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.loadstatus.DefaultErrorCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.core.LoadService;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.store.fragment.all.StoreAllGoodsFragment;
import com.kotlin.ui.store.fragment.category.StoreCategoryFragment;
import com.kotlin.ui.store.fragment.category.StoreCategoryGoodsViewModel;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** The store entry of a goods page opens that goods' store: its header, its own vouchers and a category tab listing its own goods; a voucher allowed twice is taken twice; back closes it; the store page an after-sale opens lists each of the store's goods; leaving the all-goods page at once keeps the app running; a category's goods that fail to load show the error page; a category page whose view is rebuilt takes a next page once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StorePageTest {

    @Test
    public void theStoreEntryOfAGoodsPageOpensThatGoodsStoreWithItsGoodsAndVouchers() throws Exception {
        Member.logIn("13800138301", "secret1");
        ShadowChoreographer.setPaused(true); // the goods' barrage animates without end (see GoodsPage)
        GoodsDetailActivity detail = GoodsPage.open("100601", "Mountain Green Tea");

        detail.findViewById(R.id.clGoodsDetailStore).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = store.getWindow().getDecorView();
        // Store 80 ("Green Leaf Foods"): the goods list fills in as its replies come; none of store 79's goods or vouchers.
        Await.until(() -> Views.find(root, Views.text("Dark Roast Coffee Beans")) != null);
        assertTrue(StandInApp.server.requests().contains("store_9_3&goods_list"));
        assertNull(Views.find(root, Views.text("Nova X1 Smartphone")));
        // Above the goods: the store's header (not a category title) and the store's vouchers.
        Await.until(() -> Views.find(root, Views.text("5 off orders over 50")) != null);
        assertNull(Views.find(root, Views.text("10 off orders over 99")));
        assertEquals(View.GONE, store.findViewById(R.id.ctsCategoryTitle).getVisibility());

        // The member takes both of the two vouchers they may have: the card counts them and then offers to use them.
        View card = Views.clickable(Views.find(root, Views.text("5 off orders over 50")));
        TextView count = card.findViewById(R.id.tvReceiveCount);
        card.performClick();
        Await.until(() -> "1/2".contentEquals(count.getText()));
        card.performClick();
        Await.until(() -> "2/2".contentEquals(count.getText()));
        assertEquals(store.getString(R.string.use_new), ((TextView) card.findViewById(R.id.tvReceiveBtn)).getText().toString());

        // The bars' back and more icons show; back closes the store.
        for (int icon : new int[]{R.id.ivNormalBack, R.id.ivNormalMoreOperate, R.id.ivSecondBack, R.id.ivSecondMoreOperate}) {
            assertTrue(store.findViewById(icon).isShown() && store.findViewById(icon).getWidth() > 0);
        }
        Views.clickable(store.findViewById(R.id.ivNormalBack)).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void theNewGoodsTabOfAStorePageOpenedFromAnAfterSaleListsEachOfItsGoods() throws Exception {
        // An after-sale's store head opens this page with the store's id; store 79 has three goods.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.veldadex.mobimarketsim.ui.store.StoreActivity.class).putExtra("store_id", "79");
        Activity store = Robolectric.buildActivity(com.veldadex.mobimarketsim.ui.store.StoreActivity.class, open).setup().get();
        View root = store.getWindow().getDecorView();
        Views.tap(Views.find(root, Views.text(store.getString(R.string.store_tab_new_goods))));
        // Goods come two a row; the third sits alone on the last row.
        for (String name : new String[]{"Nova X1 Smartphone", "Steel Chef Knife Set", "Cotton Bath Towel"}) {
            Await.until(() -> Views.find(root, Views.text(name)) != null);
        }
    }

    @Test
    public void aStoresVoucherCardsReadTheirTitleValidityAndLimit() throws Exception {
        StoreActivity store = Links.open(StoreActivity.class, new JumpConfig("store", "79", null, new FromPageInfo("home")));
        View root = store.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("50 off orders over 500")) != null);
        for (String title : new String[]{"10 off orders over 99", "50 off orders over 500"}) {
            View card = Views.clickable(Views.find(root, Views.text(title)));
            for (int line : new int[]{R.id.tvVoucherTitle, R.id.tvVoucherTimeliness, R.id.tvVoucherUseLimitDes, R.id.tvVoucherCountDownPrice, R.id.tvReceiveBtn}) {
                Views.seen(card, line);
            }
            assertEquals("Valid for 30 days", ((TextView) card.findViewById(R.id.tvVoucherTimeliness)).getText().toString());
        }
    }

    @Test
    public void leavingTheStoresAllGoodsPageRightAfterItShowsKeepsTheAppRunning() throws Exception {
        // No screen hosts the store's all-goods page today; a bare one does.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        StoreAllGoodsFragment all = StoreAllGoodsFragment.Companion.newInstance("79", "");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
        // The user leaves the page before 200 ms have passed; the app runs on.
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(all.getView());
    }

    @Test
    public void aStoreCategoryWhoseFirstGoodsFailToLoadShowsTheErrorPageWhoseTapLoadsThem() throws Exception {
        // The store page adds its category pages as soon as its own reply is in; for only their goods to fail, a bare screen hosts one.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The network is down when a store's category page (category 11) asks for its first goods.
        StandInApp.server.stop();
        StoreCategoryFragment goods = StoreCategoryFragment.Companion.newInstance("11", new ArrayList<>(), "store", 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        LoadService<?> page = ReflectionHelpers.getField(goods, "mLoadService");
        Await.until(() -> page.getCurrentCallback() == DefaultErrorCallback.class);

        // Back up, a tap on the error page loads them.
        StandInApp.server.restart();
        Views.tap(Views.find(page.getLoadLayout(), v -> v.getParent() == page.getLoadLayout() && v.isShown()));
        Await.until(() -> Views.find(goods.getView(), Views.text("Nova X1 Smartphone")) != null);
    }

    @Test
    public void aStoreCategoryPageWhoseViewIsRebuiltTakesANextPageOnce() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreCategoryFragment goods = StoreCategoryFragment.Companion.newInstance("11", new ArrayList<>(), "store", 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        Await.until(() -> Views.find(goods.getView(), Views.text("Nova X1 Smartphone")) != null);
        // Its view goes and comes back while the store stays; then a next page of one goods comes in.
        host.getSupportFragmentManager().beginTransaction().detach(goods).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(goods).commitNow();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) goods.requireView().findViewById(R.id.rvStoreAllGoods)).getAdapter();
        int before = adapter.getData().size();
        new ViewModelProvider(goods).get(StoreCategoryGoodsViewModel.class).getMoreGoodsList().setValue(new ArrayList<>(adapter.getData().subList(0, 1)));
        assertEquals(before + 1, adapter.getData().size());
    }
}
