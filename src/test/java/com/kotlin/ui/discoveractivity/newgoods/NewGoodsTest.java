package com.kotlin.ui.discoveractivity.newgoods;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.kotlin.page.FromPageInfo;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The new-goods page opened from a "goods_news" link: its category tabs switch the shown list, whose rows read how many are buying. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class NewGoodsTest {

    @Test
    public void aCategoryTabTappedBecomesTheShownList() throws Exception {
        NewGoodsActivity page = Links.open(NewGoodsActivity.class, new JumpConfig("goods_news", "", null, new FromPageInfo("home")));
        View tabs = page.findViewById(R.id.discoverNewGoodsTabs);
        Await.until(() -> Views.find(tabs, v -> Views.text("Home").test(v) && v.getWidth() > 0) != null);

        Views.tap(Views.find(tabs, Views.text("Home")));
        ViewPager list = page.findViewById(R.id.vpDiscoverNewGoodsList);
        assertEquals(1, list.getCurrentItem());
        // Each row tells how many are buying it: the towel's 410 sales.
        Await.until(() -> Views.find(list, Views.text(page.getString(R.string.buy_now_peoples_text).replace("xx", "410"))) != null);
    }
}
