package com.kotlin.ui.onsalegoods;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.google.android.material.tabs.TabLayout;
import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.activitylist.FullReductionActivity;
import com.kotlin.ui.activitylist.LimitTimeDisCountActivity;
import com.kotlin.ui.discoveractivity.onsale.OnSaleActivity;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.adapter.FragmentAdapter;

import java.time.Duration;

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

    @Test
    public void eachPromotionCardsGoLookOpensItsList() throws Exception {
        OnSaleActivity onSale = Links.open(OnSaleActivity.class, new JumpConfig("bargain_price", "", null, new FromPageInfo("discover")));
        View page = onSale.getWindow().getDecorView();
        ConsecutiveScrollerLayout scroller = onSale.findViewById(R.id.cdlDiscoverCoordinator);
        Await.until(() -> find(page, text("去看看")) != null);
        // Each promotion card's 去看看, scrolled up into the list as a finger would, opens that promotion's list.
        String[][] cards = {{"Spend 300, save 30", FullReductionActivity.class.getName()}, {"Limited-time price", LimitTimeDisCountActivity.class.getName()}};
        for (String[] card : cards) {
            for (int i = 0; i < 10 && bottom(goLook(page, card[0])) > bottom(scroller); i++) scroller.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page settles before the tap
            Views.tap(goLook(page, card[0]));
            assertEquals(card[0], card[1], shadowOf(onSale).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachBottomTabListsItsGoodsAndTheListScrolledDownReachesTheScreensBottom() throws Exception {
        OnSaleActivity onSale = Links.open(OnSaleActivity.class, new JumpConfig("bargain_price", "", null, new FromPageInfo("discover")));
        Await.until(() -> find(onSale.findViewById(R.id.tabLayout), text("Limited-time price")) != null);
        int unscrolled = bottom(onSale.findViewById(R.id.rfFindOnSaleGoods));
        Await.until(() -> listsGoods(onSale, 0));
        // Scrolled down, the list still reaches as far down the screen (only the background climbs).
        assertEquals(unscrolled, bottom(onSale.findViewById(R.id.rfFindOnSaleGoods)));
        // Swiped to its end with a finger, the list keeps its last goods on screen, the load-more footer fitting below them.
        RecyclerView goods = page(onSale, 0).findViewById(R.id.rvGoodsList);
        for (int i = 0; i < 3; i++) Views.swipeUp(onSale.getWindow().getDecorView());
        find(goods, v -> false); // lays the screen out at phone size, as find does, before the rows are read
        View last = goods.getLayoutManager().findViewByPosition(goods.getAdapter().getItemCount() - 2), end = goods.getLayoutManager().findViewByPosition(goods.getAdapter().getItemCount() - 1);
        assertTrue(last != null && bottom(last) <= bottom(goods));
        assertTrue(end == null || end.getHeight() <= bottom(goods) - bottom(last));
        // Back up to the tabs, another tab tapped lists its goods too.
        ((ConsecutiveScrollerLayout) onSale.findViewById(R.id.cdlDiscoverCoordinator)).scrollTo(0, 0);
        Views.tap(find(onSale.findViewById(R.id.tabLayout), text("Limited-time price")));
        Await.until(() -> ((ViewPager) onSale.findViewById(R.id.vpOnSaleBottom)).getCurrentItem() == 1 && listsGoods(onSale, 1));
    }

    /** Scrolls down as a finger would (the page to its end, then the tab's list) and tells whether the tab's list shows Bass Cube Speaker, a goods in no promotion: only the goods list below the promotions shows it. */
    private static boolean listsGoods(OnSaleActivity onSale, int tab) {
        ((ConsecutiveScrollerLayout) onSale.findViewById(R.id.cdlDiscoverCoordinator)).scrollBy(0, 400);
        View list = page(onSale, tab);
        list.findViewById(R.id.rvGoodsList).scrollBy(0, 400);
        return find(list, text("Bass Cube Speaker")) != null;
    }

    private static View page(OnSaleActivity onSale, int tab) {
        return ((FragmentAdapter) ((ViewPager) onSale.findViewById(R.id.vpOnSaleBottom)).getAdapter()).getItem(tab).requireView();
    }

    private static View goLook(View page, String title) {
        return walk(find(page, v -> v.getId() == R.id.llItemAllView && walk(v, text(title)) != null), text("去看看"));
    }

    private static int bottom(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1] + v.getHeight();
    }
}
