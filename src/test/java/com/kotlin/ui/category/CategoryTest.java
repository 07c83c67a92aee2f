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

        // The user taps the second first-level category; its sub-categories replace the first one's.
        View homeRow = (View) find(left, text("Home")).getParent();
        homeRow.findViewById(R.id.clRoot).performClick();
        Await.until(() -> find(right, text("Kitchen")) != null);
        assertNotNull(walk(right, text("Textiles")));
        assertFalse(find(right, text("Phones")) != null);

        // Tapping a sub-category tile opens the search results of that category.
        ((View) walk(right, text("Kitchen")).getParent()).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("categoryId"));
        assertEquals("Kitchen", next.getStringExtra("categoryName"));
    }
}
