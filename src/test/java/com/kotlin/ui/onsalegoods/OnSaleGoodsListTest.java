package com.kotlin.ui.onsalegoods;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.discoveractivity.onsale.OnSaleActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The on-sale page's price-drops block opens the price-drops list, which shows its goods; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class OnSaleGoodsListTest {

    @Test
    public void thePriceDropsBlockOpensTheListOfItsGoods() throws Exception {
        OnSaleActivity onSale = Links.open(OnSaleActivity.class, new JumpConfig("bargain_price", "", null, new FromPageInfo("discover")));
        Await.until(() -> find(onSale.getWindow().getDecorView(), text("Price drops")) != null);
        Await.until(() -> ((TabLayout) onSale.findViewById(R.id.tabLayout)).getTabCount() > 0);
        assertTrue(onSale.findViewById(R.id.rfFindOnSaleGoods).isShown() && onSale.findViewById(R.id.llToSecondSkill).isShown());
        onSale.findViewById(R.id.clSpecialPriceGoodsContainer).performClick();
        Intent next = shadowOf(onSale).getNextStartedActivity();
        assertEquals(OnSaleGoodsListActivity.class.getName(), next.getComponent().getClassName());

        OnSaleGoodsListActivity list = Robolectric.buildActivity(OnSaleGoodsListActivity.class, next).setup().get();
        View goods = list.findViewById(R.id.rvGoodsList);
        Await.until(() -> find(goods, text("Pulse Wireless Earbuds")) != null);
        View row = find(goods, text("Pulse Wireless Earbuds"));
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("100201", page.getStringExtra("goods_id_key"));
    }
}
