package com.kotlin.ui.collect;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.infosearch.InfoSearchActivity;
import com.kotlin.ui.order.makeorder.MakeOrderActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A logged-in member favourites a goods on its detail page, finds it in the favourites list and by search, and deletes the favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FavouritesTest {

    @Test
    public void aGoodsFavouritedOnItsDetailPageShowsInTheFavouritesListAndSearchAndIsDeleted() throws Exception {
        String key = Member.logIn("13800138061", "secret1");

        GoodsDetailActivity detail = GoodsPage.open("100301", "Bass Cube Speaker");

        // The favourite button: the stand-in records the favourite and the button turns selected.
        View collect = detail.findViewById(R.id.tvGoodsDetailCollect);
        collect.performClick();
        Await.until(() -> StandInApp.server.requests().contains("member_favorites&favorites_add"));
        Await.until(collect::isSelected);

        Member.post(key, "member_favorites&favorites_add", "goods_id", "100701");
        // The favourites list, opened as the app's screens open it.
        CollectActivity.Companion.start(detail);
        CollectActivity list = Robolectric.buildActivity(CollectActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = list.getWindow().getDecorView();
        Await.until(() -> find(root, v -> v.getId() == R.id.tvCollectGoodsName
                && "Bass Cube Speaker".contentEquals(((TextView) v).getText())) != null);
        assertTrue(StandInApp.server.requests().contains("member_favorites&favorites_list"));

        // Search: only the favourite whose name matches shows.
        list.findViewById(R.id.ivSearch).performClick();
        InfoSearchActivity search = Robolectric.buildActivity(InfoSearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.etInfoSearchKeyword)).setText("bass");
        search.findViewById(R.id.tvSearch).performClick();
        View found = search.getWindow().getDecorView();
        Await.until(() -> find(found, text("Bass Cube Speaker")) != null);
        assertNull(find(found, text("Roasted Almonds 500g")));

        // 全选 and 删除 show only in edit mode (the bin); 删除 with nothing ticked sends nothing and stays usable: check all,
        // delete, and the stand-in drops both and the list shows no favourite row and no 全选 or 删除, only recommendations
        // under 为你推荐.
        assertTrue(find(root, text("全选")) == null && find(root, text("删除")) == null);
        Views.tap(Views.seen(root, R.id.ivDelete));
        Views.tap(find(root, text("删除")));
        assertFalse(StandInApp.server.requests().contains("member_favorites&favorites_del_v2"));
        Views.tap(find(root, text("全选")));
        Views.tap(find(root, text("删除")));
        Await.until(() -> StandInApp.server.requests().contains("member_favorites&favorites_del_v2")
                && find(root, v -> v.getId() == R.id.tvCollectGoodsName && v.isShown()) == null);
        assertFalse(Member.post(key, "member_favorites&favorites_list").contains("fav_id"));
        assertTrue(find(root, text("全选")) == null && find(root, text("删除")) == null);
        ViewGroup rows = list.findViewById(R.id.rvCollectList);
        Await.until(() -> find(rows, text("为你推荐")) != null);
        View heading = find(rows, text("为你推荐"));
        while (heading.getParent() != rows) heading = (View) heading.getParent();
        assertNotNull(Views.walk(rows.getChildAt(rows.indexOfChild(heading) + 1),
                v -> v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().startsWith("¥")));
    }

    @Test
    public void inEditModeAFavouriteTickedByItsOwnBoxAndOneTickedByItsRowAreDeletedAndNoOther() throws Exception {
        String key = Member.logIn("13900146003", "secret3");
        for (String goods : new String[]{"100701", "100601", "100301"}) Member.post(key, "member_favorites&favorites_add", "goods_id", goods);
        CollectActivity list = open();
        View root = list.getWindow().getDecorView();
        Await.until(() -> find(root, text("Bass Cube Speaker")) != null);

        // The bin, a finger on the almonds' own box and one on the tea's name, then 删除: only those two go.
        Views.tap(Views.seen(root, R.id.ivDelete));
        Views.tap(((View) find(root, text("Roasted Almonds 500g")).getParent()).findViewById(R.id.cbCollectGoodsCheck));
        Views.tap(find(root, text("Mountain Green Tea")));
        Views.tap(find(root, text("删除")));
        Predicate<View> row = v -> v.getId() == R.id.tvCollectGoodsName;
        Await.until(() -> StandInApp.server.requests().contains("member_favorites&favorites_del_v2")
                && find(root, row.and(text("Roasted Almonds 500g"))) == null && find(root, row.and(text("Mountain Green Tea"))) == null);
        assertNotNull(find(root, row.and(text("Bass Cube Speaker"))));
        String left = Member.post(key, "member_favorites&favorites_list");
        assertTrue(left, left.contains("Bass Cube Speaker") && !left.contains("Almonds") && !left.contains("Green Tea"));
    }

    @Test
    public void aOneSpecFavouriteBoughtNowGoesToTheConfirmOrderScreen() throws Exception {
        String key = Member.logIn("13900140405", "secret5");
        Member.post(key, "member_favorites&favorites_add", "goods_id", "100701");
        CollectActivity list = open();
        View root = list.getWindow().getDecorView();
        Await.until(() -> find(root, text("Roasted Almonds 500g")) != null);

        // Roasted Almonds has one spec: 立即购买 goes straight to the confirm-order screen.
        View buy = ((View) find(root, text("Roasted Almonds 500g")).getParent()).findViewById(R.id.tvBuyNow);
        assertTrue(buy.isShown() && buy.getWidth() > 0 && buy.getHeight() > 0);
        Views.tap(buy);
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(MakeOrderActivity.class.getName(), next[0].getComponent().getClassName());
        // It carries the goods: the confirm-order screen gets them from the stand-in and shows them.
        MakeOrderActivity order = Robolectric.buildActivity(MakeOrderActivity.class, next[0]).setup().get();
        Await.until(() -> find(order.getWindow().getDecorView(), text("Roasted Almonds 500g")) != null);
    }

    @Test
    public void aSeveralSpecFavouriteBoughtNowWithAChosenSpecOpensTheConfirmOrderScreen() throws Exception {
        String key = Member.logIn("13900144002", "secret2");
        Member.post(key, "member_favorites&favorites_add", "goods_id", "100601");
        CollectActivity list = open();
        View root = list.getWindow().getDecorView();
        Await.until(() -> find(root, text("Mountain Green Tea")) != null);

        // Mountain Green Tea has two weights: 立即购买 opens the chooser; 250g, then its buy button.
        Views.tap(((View) find(root, text("Mountain Green Tea")).getParent()).findViewById(R.id.tvBuyNow));
        View spec = GoodsPage.chooseSpec("250g");
        Views.tap(Views.seen(spec, R.id.clChooseSpecRightButtonContainer));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MakeOrderActivity.class.getName(), next.getComponent().getClassName());
        // It carries the chosen spec: the confirm-order screen shows the tea with 250g.
        View order = Robolectric.buildActivity(MakeOrderActivity.class, next).setup().get().getWindow().getDecorView();
        Await.until(() -> find(order, text("Mountain Green Tea")) != null
                && find(order, v -> v.getId() == R.id.tvGoodsSpec && String.valueOf(((TextView) v).getText()).contains("250g")) != null);
    }

    /** The favourites page, started the way the app starts it. */
    private static CollectActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CollectActivity.Companion.start(host);
        return Robolectric.buildActivity(CollectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
