package com.kotlin.ui.search;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.kotlin.ui.search.activity.SearchActivity;
import com.kotlin.ui.search.view.TagFlowLayout;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search goods by keyword on the search screen as the home search bar opens it, against the stand-in; its picture picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SearchTest {

    private SearchActivity typeAndSearch(String keyword) {
        // The home search bar starts it from its activity with no picture and no preset keyword.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.Companion.start(home, null, null, null);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText input = screen.findViewById(R.id.et_keyword_input);
        input.requestFocus();
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    @Test
    public void aKeywordListsTheMatchingGoodsAFilterNarrowsThemAndTheHistoryKeepsTheWordUntilCleared() throws Exception {
        SearchActivity screen = typeAndSearch("roast");
        View list = screen.findViewById(R.id.lv_search_result);
        Await.until(() -> find(list, text("Dark Roast Coffee Beans")) != null && walk(list, text("Roasted Almonds 500g")) != null);
        assertTrue(StandInApp.server.requests().contains("goods&search_goods_new"));

        // The filter's lowest price band keeps only the goods priced within it.
        screen.findViewById(R.id.llFilter).performClick();
        DialogFragment filter = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SearchFilterDialogFragment");
        filter.requireView().findViewById(R.id.clPriceIntervalOne).performClick();
        Await.until(() -> find(list, text("Dark Roast Coffee Beans")) == null && walk(list, text("Roasted Almonds 500g")) != null);

        TagFlowLayout history = screen.findViewById(R.id.flHistory);
        Await.until(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        assertEquals("roast", history.getAdapter().getItem(0));
        screen.findViewById(R.id.ivClearSearchRecord).performClick();
        Await.until(() -> history.getAdapter().getCount() == 0);
        assertEquals(View.GONE, screen.findViewById(R.id.clHistory).getVisibility());
    }

    @Test
    public void aKeywordWithAStrayMarkSearchesAndKeepsTheCleanedWord() throws Exception {
        SearchActivity screen = typeAndSearch("roast!");
        View list = screen.findViewById(R.id.lv_search_result);
        Await.until(() -> find(list, text("Dark Roast Coffee Beans")) != null);
        TagFlowLayout history = screen.findViewById(R.id.flHistory);
        Await.until(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        assertEquals("roast", history.getAdapter().getItem(0));
    }

    @Test
    public void aPriceFilterWithOnlyADecimalPointIsConfirmedWithoutACrash() throws Exception {
        SearchActivity screen = typeAndSearch("roast");
        View list = screen.findViewById(R.id.lv_search_result);
        Await.until(() -> find(list, text("Dark Roast Coffee Beans")) != null);
        screen.findViewById(R.id.llFilter).performClick();
        DialogFragment filter = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SearchFilterDialogFragment");
        ((EditText) filter.requireView().findViewById(R.id.etMinPrice)).setText(".");
        ((EditText) filter.requireView().findViewById(R.id.etMaxPrice)).setText("100");
        filter.requireView().findViewById(R.id.tvConfirm).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCategoryTappedInTheResultBarNarrowsTheGoodsToIt() throws Exception {
        SearchActivity screen = typeAndSearch("roast");
        View list = screen.findViewById(R.id.lv_search_result);
        Await.until(() -> find(list, text("Dark Roast Coffee Beans")) != null && walk(list, text("Roasted Almonds 500g")) != null);
        // The tap lands on the item's clAll, which holds the category name.
        ((View) find(screen.findViewById(R.id.rvGcName), text("Snacks")).getParent()).performClick();
        Await.until(() -> find(list, text("Dark Roast Coffee Beans")) == null && walk(list, text("Roasted Almonds 500g")) != null);
    }

    @Test
    public void aKeywordWithoutMatchShowsTheNoGoodsState() throws Exception {
        SearchActivity screen = typeAndSearch("zebra umbrella");
        View empty = screen.findViewById(R.id.flNoResult);
        Await.until(() -> find(empty, text(screen.getString(R.string.no_find_goods))) != null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.refresh_scroll).getVisibility());
    }

    @Test
    public void thePicturePickersThreeEntriesEachReadTheirWord() throws Exception {
        // The shop has picture search switched on (Main keeps its search setting in the prefs).
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setVideoSearchStatus("1");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.Companion.start(home, null, null, null);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.ivChoosePicSearch).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int word : new int[]{R.string.cancel, R.string.choose_from_album, R.string.take_photo}) {
            assertNotNull(screen.getString(word), find(picker, text(screen.getString(word))));
        }
    }
}
