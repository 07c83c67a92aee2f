package com.kotlin.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store entry of a goods page opens the store page: its header, vouchers and a category tab listing the stand-in's goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StorePageTest {

    @Test
    public void theStoreEntryOfAGoodsPageOpensTheStoreWithItsGoodsList() throws Exception {
        GoodsDetailActivity detail = GoodsPage.open("100301", "Bass Cube Speaker");

        detail.findViewById(R.id.clGoodsDetailStore).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = store.getWindow().getDecorView();
        // The goods list fills in as its replies come: wait for this goods rather than for the first row.
        Await.until(() -> Views.find(root, Views.text("Nova X1 Smartphone")) != null);
        assertTrue(StandInApp.server.requests().contains("store_9_3&goods_list"));
        // Above the goods: the store's header (not a category title) and the store's vouchers.
        Await.until(() -> Views.find(root, Views.text("10 off orders over 99")) != null);
        assertEquals(View.GONE, store.findViewById(R.id.ctsCategoryTitle).getVisibility());
    }
}
