package com.kotlin.ui.sydevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.kotlin.api.domain.finegoodsmarket.SydeVoMarketData;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.finegoodsmarket.SydeVoMarketActivity;
import com.kotlin.ui.finegoodsmarket.SydeVoMarketViewModel;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.sydevo.fragment.SydeVoViewModel;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fine-goods list opened from a "goods_quality" link: its goods, a goods opening its fine-goods detail page, each category tab
 *  listing its own category; the fine-goods market ("fine_goods_market"): its header goods, a goods opening its goods page,
 *  a next page told to the list after the first, a pull told to the list before its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SydeVoListTest {

    @Test
    public void aFineGoodsOpensItsFineGoodsDetailPage() throws Exception {
        SydeVoListActivity list = Links.open(SydeVoListActivity.class, new JumpConfig("goods_quality", "", null, new FromPageInfo("home")));
        View root = list.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Mountain Green Tea")) != null);

        View row = Views.clickable(Views.find(root, Views.text("Mountain Green Tea")));
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SydeVoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100601", next.getStringExtra("goods_id"));
    }

    @Test
    public void eachCategoryTabListsOnlyItsCategory() throws Exception {
        SydeVoListActivity list = Links.open(SydeVoListActivity.class, new JumpConfig("goods_quality", "", null, new FromPageInfo("home")));
        View root = list.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Food")) != null);

        View tab = Views.find(root, Views.text("Food"));
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        View food = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && "3".equals(f.getArguments().getString("cart_id"))) food = f.requireView();
        }
        View page = food;
        Await.until(() -> Views.find(page, Views.text("Roasted Almonds 500g")) != null);
        assertNull(Views.find(page, Views.text("Nova X1 Smartphone")));
    }

    @Test
    public void aCategoryPagePagedAwayWhileItRefreshesTakesTheAnswerWithoutACrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            SydeVoListActivity list = Links.open(SydeVoListActivity.class, new JumpConfig("goods_quality", "", null, new FromPageInfo("home")));
            View root = list.getWindow().getDecorView();
            Await.until(() -> Views.find(root, Views.text("Food")) != null);
            View tab = Views.find(root, Views.text("Food"));
            while (!tab.isClickable()) tab = (View) tab.getParent();
            tab.performClick();
            Fragment food = null;
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && "3".equals(f.getArguments().getString("cart_id"))) food = f;
            }
            View page = food.requireView();
            Await.until(() -> Views.find(page, Views.text("Roasted Almonds 500g")) != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // Pulled down to refresh, then paged away (its view goes, the screen stays) before the list's answer arrives.
            View refresh = page.findViewById(R.id.refreshLayout);
            float x = refresh.getWidth() / 2f, y = 100;
            long t = SystemClock.uptimeMillis();
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int down = 50; down <= 900; down += 50) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y + down, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y + 900, 0));
            list.getSupportFragmentManager().beginTransaction().detach(food).commitNow();

            SydeVoViewModel foodModel = new ViewModelProvider(food).get(SydeVoViewModel.class);
            Await.until(() -> Boolean.FALSE.equals(foodModel.getRefreshLoading().getValue()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aGoodsOfTheFineGoodsMarketOpensItsGoodsPage() throws Exception {
        SydeVoMarketActivity market = Links.open(SydeVoMarketActivity.class, new JumpConfig("fine_goods_market", "1", null, new FromPageInfo("home")));
        View root = market.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Pulse Wireless Earbuds")) != null);
        assertEquals("Nova X1 Smartphone", ((TextView) Views.find(root, v -> v.getId() == R.id.tvGoodsName)).getText().toString());
        View row = Views.clickable(Views.find(root, Views.text("Pulse Wireless Earbuds")));
        row.performClick();
        Intent next = shadowOf(market).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100201", next.getStringExtra("goods_id_key"));
    }

    @Test
    public void aNextPageOfTheFineGoodsMarketComesInBelowTheFirst() throws Exception {
        SydeVoMarketActivity market = Links.open(SydeVoMarketActivity.class, new JumpConfig("fine_goods_market", "1", null, new FromPageInfo("home")));
        View root = market.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Pulse Wireless Earbuds")) != null);
        RecyclerView list = market.findViewById(R.id.rvSydeVoMarketList);
        List<String> told = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add(start + "+" + count);
            }
        });

        // A second page of two goods comes in: the list is told of them after the header and the first page's eight.
        SydeVoMarketViewModel model = new ViewModelProvider(market).get(SydeVoMarketViewModel.class);
        JsonArray next = new JsonArray();
        next.add(model.getGoodsData().getValue().getItemData().get(0));
        next.add(model.getGoodsData().getValue().getItemData().get(1));
        model.setPage(2);
        model.getGoodsData().setValue(new SydeVoMarketData(false, next, null, null));
        assertEquals("[9+2]", told.toString());
    }

    @Test
    public void aPullOnTheFineGoodsMarketTellsTheListItsGoodsAreGoneUntilTheAnswer() throws Exception {
        SydeVoMarketActivity market = Links.open(SydeVoMarketActivity.class, new JumpConfig("fine_goods_market", "1", null, new FromPageInfo("home")));
        View root = market.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Pulse Wireless Earbuds")) != null);
        RecyclerView list = market.findViewById(R.id.rvSydeVoMarketList);
        List<String> told = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.add("" + list.getAdapter().getItemCount());
            }
        });

        // Pulled down to refresh: before the answer, the list is told it holds the header alone.
        View refresh = market.findViewById(R.id.refreshLayout);
        float x = refresh.getWidth() / 2f, y = 100;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int down = 50; down <= 900; down += 50) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y + down, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y + 900, 0));
        assertEquals("[1]", told.toString());
    }
}
