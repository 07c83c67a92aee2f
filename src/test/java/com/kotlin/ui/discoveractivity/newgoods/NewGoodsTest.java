package com.kotlin.ui.discoveractivity.newgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.discover.discovernew.fragment.DiscoverNewGoodsListFragment;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import java.util.function.Predicate;

import net.obrinex.bigdatasdk.util.SdkLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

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

    @Test
    public void aGoodsTappedIsReportedUnderTheNewGoodsPageWhenADiscoverNewGoodsPageWasMadeSince() throws Exception {
        SdkLogger.INSTANCE.setEnabled(true);
        try {
            NewGoodsActivity page = Links.open(NewGoodsActivity.class, new JumpConfig("goods_news", "", null, new FromPageInfo("home")));
            View tabs = page.findViewById(R.id.discoverNewGoodsTabs);
            Await.until(() -> Views.find(tabs, v -> Views.text("Home").test(v) && v.getWidth() > 0) != null);
            Views.tap(Views.find(tabs, Views.text("Home")));
            ViewPager list = page.findViewById(R.id.vpDiscoverNewGoodsList);
            String towelBuying = page.getString(R.string.buy_now_peoples_text).replace("xx", "410");
            Await.until(() -> Views.find(list, Views.text(towelBuying)) != null);

            // Meanwhile the discover tab's new-goods category "7" makes its own list page.
            FragmentActivity discover = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            discover.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DiscoverNewGoodsListFragment.Companion.newInstance("Home", "7", "22", "discover")).commitNow();

            Views.clickable(Views.find(list, Views.text(towelBuying))).performClick();
            // The analytics SDK's log of the click it sends: the towel (goods_commonid 1005) under this page's name.
            Predicate<ShadowLog.LogItem> towelClick = l -> l.msg.contains("上报的点击数据") && l.msg.contains("\"1005\"");
            Await.until(() -> ShadowLog.getLogs().stream().anyMatch(towelClick));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> towelClick.test(l) && l.msg.contains("\"pageId\": \"newGoods_discover\"")));
        } finally {
            SdkLogger.INSTANCE.setEnabled(false);
        }
    }
}
