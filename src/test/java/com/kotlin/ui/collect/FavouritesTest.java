package com.kotlin.ui.collect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A logged-in member favourites a goods on its detail page and finds it in the favourites list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FavouritesTest {

    @Test
    public void aGoodsFavouritedOnItsDetailPageShowsInTheFavouritesList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String key = StandInApp.server.login("13800138061", "secret1");
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setUserKey(key);
        prefs.setLoggedIn(true);

        GoodsDetailActivity.start(app, "100301", null);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tvGoodsDetailName);
        Await.until(() -> "Bass Cube Speaker".contentEquals(name.getText()));

        // The favourite button: the stand-in records the favourite and the button turns selected.
        View collect = detail.findViewById(R.id.tvGoodsDetailCollect);
        collect.performClick();
        Await.until(() -> StandInApp.server.requests().contains("member_favorites&favorites_add"));
        Await.until(collect::isSelected);

        // The favourites list, opened as the app's screens open it.
        CollectActivity.Companion.start(detail);
        CollectActivity list = Robolectric.buildActivity(CollectActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        Await.until(() -> find(root, v -> v.getId() == R.id.tvCollectGoodsName
                && "Bass Cube Speaker".contentEquals(((TextView) v).getText())) != null);
        assertTrue(StandInApp.server.requests().contains("member_favorites&favorites_list"));
    }

    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), match);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
