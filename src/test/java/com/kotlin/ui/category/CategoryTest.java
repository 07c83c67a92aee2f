package com.kotlin.ui.category;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.lifecycle.ViewModelProvider;

import app.search.viewmodel.SearchViewModel2;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.model.SubCategoryBean;
import com.veldadex.mobimarketsim.ui.CategoryActivity;
import com.veldadex.mobimarketsim.ui.CategoryDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The category screen against the stand-in: first-level categories, switching one, opening a sub-category and its goods; the older category page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CategoryTest {

    @Test
    public void tappingAFirstLevelCategoryShowsItsSubCategoriesWhichOpenTheirGoods() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryLookActivity.Launcher.start(home);
        CategoryLookActivity screen = Robolectric.buildActivity(CategoryLookActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View left = screen.findViewById(R.id.rvLeftCategory);
        View right = screen.findViewById(R.id.rvRightCategory);
        Await.until(() -> find(left, text("Electronics")) != null && walk(left, text("Food")) != null);
        Await.until(() -> find(right, text("Phones")) != null);

        // The user taps another first-level category; its sub-categories replace the first one's.
        View foodRow = (View) find(left, text("Food")).getParent();
        foodRow.findViewById(R.id.clRoot).performClick();
        Await.until(() -> find(right, text("Tea and coffee")) != null);
        assertNotNull(walk(right, text("Snacks")));
        assertFalse(find(right, text("Phones")) != null);

        // Tapping a sub-category tile opens the search results of that category.
        ((View) walk(right, text("Tea and coffee")).getParent()).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("categoryId"));
        assertEquals("Tea and coffee", next.getStringExtra("categoryName"));

        // Its goods come best-selling first, also when they arrive before the window first shows; the bar shows the
        // category's name. The sort tabs a user reads and taps, newest, sales, price (dearest first) and overall
        // (综合), re-sort them.
        ActivityController<SearchActivity> start = Robolectric.buildActivity(SearchActivity.class, next).create();
        Await.until(() -> new ViewModelProvider(start.get()).get(SearchViewModel2.class).getSearchInfoData().getValue() != null);
        SearchActivity goods = start.start().postCreate(null).resume().visible().get();
        ViewGroup list = goods.findViewById(R.id.lv_search_result);
        assertNotNull(find(goods.findViewById(R.id.tvShowKeyWord), text("Tea and coffee")));
        Await.until(() -> first(list, "Mountain Green Tea") && walk(list, text("Dark Roast Coffee Beans")) != null);
        View bar = goods.findViewById(R.id.appBar);
        Views.tap(find(bar, text("新品")));
        Await.until(() -> first(list, "Dark Roast Coffee Beans"));
        Views.tap(find(bar, text("销量")));
        Await.until(() -> first(list, "Mountain Green Tea"));
        Views.tap(find(bar, text("价格")));
        Await.until(() -> first(list, "Dark Roast Coffee Beans"));
        Views.tap(find(bar, text("综合")));
        Await.until(() -> first(list, "Mountain Green Tea"));

        // Tapping a goods opens its page.
        View row = find(list, text("Dark Roast Coffee Beans"));
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        Intent page = shadowOf(goods).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("100801", page.getStringExtra("goods_id_key"));
    }

    @Test
    public void theOlderCategoryPageListsItsLevelsAndAThirdLevelOpensItsGoods() throws Exception {
        CategoryActivity screen = Links.open(CategoryActivity.class, new JumpConfig("category_page", "", null, new FromPageInfo("home")));
        View top = screen.findViewById(R.id.rv_top_level);
        View second = screen.findViewById(R.id.rv_second_level);
        Await.until(() -> find(top, text("Electronics")) != null && walk(top, text("Food")) != null);
        Await.until(() -> find(second, text("Phones")) != null && walk(second, text("Audio")) != null);
        assertFalse(find(top.getRootView(), text("立即刷新")) != null); // the refresh button shows only with the empty view

        // Another top level replaces the second and third levels; a third level opens its goods.
        View food = find(top, text("Food"));
        while (!food.isClickable()) food = (View) food.getParent();
        food.performClick();
        Await.until(() -> find(second, text("Tea and coffee")) != null && find(second, text("Phones")) == null);
        View tea = find(second, text("Tea and coffee"));
        while (!(tea.getParent() instanceof GridView)) tea = (View) tea.getParent();
        GridView grid = (GridView) tea.getParent();
        grid.performItemClick(tea, grid.indexOfChild(tea), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("categoryId"));

        // The search box reads its word; a tap opens the search screen.
        Views.tap(find(top.getRootView(), text("搜索")));
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderCategoryDetailPageReportsTheFirstSpecialIdItIsStartedWith() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CategoryDetail.start(host, new ArrayList<>(Arrays.asList(new SubCategoryBean("Tea and coffee", "31"))), 0, "Food", "7", "8");
        Robolectric.buildActivity(CategoryDetail.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals("7", ReportHelper.getPageSeatId());
    }

    @Test
    public void aHomeIconCategoryPageSortsByItsTabs() throws Exception {
        CategoryDetailActivity screen = Links.open(CategoryDetailActivity.class, new JumpConfig("gc_id", "31", null, new FromPageInfo("home")));
        View page = screen.getWindow().getDecorView();
        Await.until(() -> find(page, text("Dark Roast Coffee Beans")) != null);
        ViewGroup list = (ViewGroup) find(page, v -> v.getId() == R.id.rvGoods && v.isShown());
        assertTrue(first(list, "Mountain Green Tea"));

        // The tabs read 综合, 新品, 销量 in one row above the goods; each re-sorts them, and back on 综合 (kept from its
        // first load) the next page it loads adds no goods a second time.
        int[] hot = at(find(page, text("综合"))), fresh = at(find(page, text("新品"))), sale = at(find(page, text("销量")));
        assertTrue(hot[1] == fresh[1] && fresh[1] == sale[1] && hot[0] < fresh[0] && fresh[0] < sale[0]);
        assertTrue(hot[1] + find(page, text("综合")).getHeight() <= at(list)[1]);
        Views.tap(find(page, text("新品")));
        Await.until(() -> first(list, "Dark Roast Coffee Beans"));
        Views.tap(find(page, text("综合")));
        Await.until(() -> first(list, "Mountain Green Tea") && find(list, v -> v.getId() == R.id.load_more_end_view && v.isShown()) != null);
        for (String name : new String[] {"Mountain Green Tea", "Dark Roast Coffee Beans"}) {
            int n = 0;
            for (int i = 0; i < list.getChildCount(); i++) if (walk(list.getChildAt(i), text(name)) != null) n++;
            assertEquals(name, 1, n);
        }

        // A finger swipe up to the list's end leaves its last goods on screen, the footer below them no taller than what it shows.
        Views.swipeUp(screen.getWindow().getDecorView());
        int top = at(list)[1], bottom = top + list.getHeight();
        assertNotNull(find(list, v -> text("Dark Roast Coffee Beans").test(v) && at(v)[1] >= top && at(v)[1] + v.getHeight() <= bottom));
        View end = find(list, v -> v.getId() == R.id.load_more_end_view), footer = end;
        while (footer.getParent() != list) footer = (View) footer.getParent();
        assertTrue(footer.getHeight() <= end.getHeight());
        Views.tap(find(page, text("新品")));
        Await.until(() -> first(list, "Dark Roast Coffee Beans"));
        Views.tap(find(page, text("销量")));
        Await.until(() -> first(list, "Mountain Green Tea"));
    }

    private static int[] at(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }

    private static boolean first(ViewGroup list, String name) {
        return find(list, text(name)) != null && walk(list.getChildAt(0), text(name)) != null;
    }
}
