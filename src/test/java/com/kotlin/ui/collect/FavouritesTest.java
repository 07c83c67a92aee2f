package com.kotlin.ui.collect;

import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A logged-in member favourites a goods on its detail page and finds it in the favourites list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FavouritesTest {

    @Test
    public void aGoodsFavouritedOnItsDetailPageShowsInTheFavouritesList() throws Exception {
        Member.logIn("13800138061", "secret1");

        GoodsDetailActivity detail = GoodsPage.open("100301", "Bass Cube Speaker");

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
        Await.until(() -> walk(root, v -> v.getId() == R.id.tvCollectGoodsName
                && "Bass Cube Speaker".contentEquals(((TextView) v).getText())) != null);
        assertTrue(StandInApp.server.requests().contains("member_favorites&favorites_list"));
    }
}
