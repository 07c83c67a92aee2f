package com.kotlin.ui.category;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The category screen against the stand-in: first-level categories, switching one, opening a sub-category. */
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

        // Its goods come best-selling first; newest, sales and price (dearest first) re-sort them.
        SearchActivity goods = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ViewGroup list = goods.findViewById(R.id.lv_search_result);
        Await.until(() -> first(list, "Mountain Green Tea") && walk(list, text("Dark Roast Coffee Beans")) != null);
        goods.findViewById(R.id.tv_new_goods_time).performClick();
        Await.until(() -> first(list, "Dark Roast Coffee Beans"));
        goods.findViewById(R.id.tv_search_sale).performClick();
        Await.until(() -> first(list, "Mountain Green Tea"));
        goods.findViewById(R.id.tvPrice).performClick();
        Await.until(() -> first(list, "Dark Roast Coffee Beans"));
    }

    private static boolean first(ViewGroup list, String name) {
        return find(list, text(name)) != null && walk(list.getChildAt(0), text(name)) != null;
    }
}
