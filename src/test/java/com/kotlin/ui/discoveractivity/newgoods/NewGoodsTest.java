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

/** The new-goods page opened from a "goods_news" link: its category tabs switch the shown list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class NewGoodsTest {

    @Test
    public void aCategoryTabTappedBecomesTheShownList() throws Exception {
        NewGoodsActivity page = Links.open(NewGoodsActivity.class, new JumpConfig("goods_news", "", null, new FromPageInfo("home")));
        View tabs = page.findViewById(R.id.discoverNewGoodsTabs);
        Await.until(() -> Views.find(tabs, v -> Views.text("Home").test(v) && v.getWidth() > 0) != null);

        Views.tap(Views.find(tabs, Views.text("Home")));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vpDiscoverNewGoodsList)).getCurrentItem());
    }
}
