package com.kotlin.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        Await.until(() -> find(left, "Electronics", true) != null && find(left, "Food", false) != null);
        Await.until(() -> find(right, "Phones", true) != null);

        // The user taps the second first-level category; its sub-categories replace the first one's.
        View homeRow = (View) find(left, "Home", true).getParent();
        homeRow.findViewById(R.id.clRoot).performClick();
        Await.until(() -> find(right, "Kitchen", true) != null);
        assertNotNull(find(right, "Textiles", false));
        assertFalse(find(right, "Phones", true) != null);

        // Tapping a sub-category tile opens the search results of that category.
        ((View) find(right, "Kitchen", false).getParent()).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("categoryId"));
        assertEquals("Kitchen", next.getStringExtra("categoryName"));
    }

    /** The text view under root showing the text, optionally after laying the window out first. */
    private static TextView find(View root, String text, boolean layOut) {
        if (layOut) {
            View decor = root.getRootView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, false);
                if (found != null) return found;
            }
        }
        return null;
    }
}
