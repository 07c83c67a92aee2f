package com.kotlin.ui.toplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The top list opened from a "top_list" link: the best sellers of a category, a goods opening its detail page, another category tab ranking its own goods; leaving it at once keeps the app running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class TopListTest {

    @Test
    public void aBestSellerOfTheFirstCategoryOpensItsDetailPage() throws Exception {
        TopListActivity top = Links.open(TopListActivity.class, new JumpConfig("top_list", "1", null, new FromPageInfo("home")));
        View root = top.getWindow().getDecorView();

        Await.until(() -> Views.find(root, Views.text("Best sellers")) != null);
        Await.until(() -> Views.find(root, Views.text("Nova X1 Smartphone")) != null);

        View row = Views.clickable(Views.find(root, Views.text("Nova X1 Smartphone")));
        row.performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100101", next.getStringExtra("goods_id_key"));

        // The "Home" tab ranks that category's goods, the best seller first.
        ((SmartTabLayout) top.findViewById(R.id.tabTopListCategory)).getTabAt(1).performClick();
        assertEquals(1, ((ViewPager) top.findViewById(R.id.vpTopListCategoryContent)).getCurrentItem());
        RecyclerView ranking = null;
        for (Fragment f : top.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && "2".equals(f.getArguments().getString("category_id_key"))) ranking = f.requireView().findViewById(R.id.rvTopList);
        }
        RecyclerView homeRanking = ranking;
        Await.until(() -> Views.find(homeRanking, Views.text("Cotton Bath Towel")) != null);
        assertNotNull(Views.walk(ranking.getChildAt(0), Views.text("Cotton Bath Towel")));
        assertNotNull(Views.walk(ranking.getChildAt(1), Views.text("Steel Chef Knife Set")));
        assertNull(Views.find(ranking, Views.text("Nova X1 Smartphone")));
    }

    @Test
    public void theCartIconOfAOneSpecGoodsPutsItInTheCart() throws Exception {
        String key = Member.logIn("13900140404", "secret4");
        TopListActivity top = Links.open(TopListActivity.class, new JumpConfig("top_list", "1", null, new FromPageInfo("home")));
        View root = top.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Food")) != null);
        Views.tap(Views.find(root, Views.text("Food")));
        Await.until(() -> Views.find(root, Views.text("Roasted Almonds 500g")) != null);

        // Roasted Almonds has one spec: its cart icon adds it with no spec chooser.
        View cart = ((View) Views.find(root, Views.text("Roasted Almonds 500g")).getParent()).findViewById(R.id.ivAddShoppingCart);
        assertTrue(cart.isShown() && cart.getWidth() > 0 && cart.getHeight() > 0);
        Views.clickable(cart).performClick();
        Await.until(() -> StandInApp.server.requests().contains("member_cart&cart_add"));
        assertTrue(Member.post(key, "member_cart&cart_list_new").contains("\"goods_id\":\"100701\""));
    }

    @Test
    public void aSeveralSpecGoodsChosenInTheChooserGoesToTheCartWithItsSpecAndCount() throws Exception {
        String key = Member.logIn("13900144001", "secret1");
        TopListActivity top = Links.open(TopListActivity.class, new JumpConfig("top_list", "1", null, new FromPageInfo("home")));
        View root = top.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Food")) != null);
        Views.tap(Views.find(root, Views.text("Food")));
        Await.until(() -> Views.find(root, Views.text("Mountain Green Tea")) != null);

        // Mountain Green Tea has two weights: its cart icon opens the chooser; 500g, + to 2, 加入购物车.
        // (The pager's page is not scrolled into place without frames, so the icon is clicked as the one-spec test does.)
        Views.clickable(((View) Views.find(root, Views.text("Mountain Green Tea")).getParent()).findViewById(R.id.ivAddShoppingCart)).performClick();
        View spec = GoodsPage.chooseSpec("500g");
        Await.until(() -> Views.find(spec, v -> v.getId() == R.id.fl_add_container && v.isShown() && v.getWidth() > 0) != null);
        Views.tap(Views.seen(spec, R.id.fl_add_container));
        Await.until(() -> Views.find(spec, v -> v.getId() == R.id.tv_count && "2".contentEquals(((TextView) v).getText())) != null);
        Views.tap(Views.seen(spec, R.id.clChooseSpecLeftButtonContainer));
        Await.until(() -> StandInApp.server.requests().contains("member_cart&cart_add"));
        String cart = Member.post(key, "member_cart&cart_list_new");
        assertTrue(cart.contains("\"goods_id\":\"100602\"") && cart.contains("\"goods_num\":2"));
    }

    @Test
    public void leavingTheTopListRightAfterItShowsKeepsTheAppRunning() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(host, new JumpConfig("top_list", "1", null, new FromPageInfo("home")));
        ActivityController<TopListActivity> top = Robolectric.buildActivity(TopListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Await.until(() -> top.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null && f.getView().isAttachedToWindow()));
        // The user leaves before 200 ms have passed; the app runs on.
        top.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
