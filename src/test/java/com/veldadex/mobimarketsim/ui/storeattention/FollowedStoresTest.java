package com.veldadex.mobimarketsim.ui.storeattention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member follows a recommended store (Green Leaf Foods) and finds it under followed stores; a recommended store's row shows its
 *  three best-selling goods, and a tap on one opens its goods page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FollowedStoresTest {

    @Test
    public void aFollowedRecommendedStoreShowsInFollowedStores() throws Exception {
        Member.logIn("13800138602", "secret602");
        // Main stays underneath (the store lists' pull-down header mirrors its state on Main's side view).
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        StoreAttentionActivity screen = Robolectric.buildActivity(StoreAttentionActivity.class,
                new Intent(main, StoreAttentionActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();

        // The screen opens on the recommended stores; follow "Green Leaf Foods" from its row.
        Views.tap(Views.walk(recommendedRow(root, "Green Leaf Foods"), Views.text("关注")));
        Await.until(() -> StandInApp.server.requests().contains("member_favorites&favorites_store_add"));

        screen.findViewById(R.id.store_attention).performClick();
        Await.until(() -> Views.find(root.findViewById(R.id.store_attention_recycler), Views.text("Green Leaf Foods")) != null);
        assertTrue(StandInApp.server.requests().contains("store&get_fav_store_list"));
    }

    @Test
    public void aRecommendedStoreShowsItsBestSellersWhichOpen() throws Exception {
        Member.logIn("13800138604", "secret604");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        StoreAttentionActivity screen = Robolectric.buildActivity(StoreAttentionActivity.class,
                new Intent(main, StoreAttentionActivity.class)).setup().get();
        View row = recommendedRow(screen.getWindow().getDecorView(), "Green Leaf Foods");

        // Roasted Almonds (at its flash-sale price), Mountain Green Tea and Dark Roast Coffee Beans, best seller first.
        assertEquals("¥39.00", ((TextView) row.findViewById(R.id.item_goods_price_1)).getText().toString());
        assertEquals("¥68.00", ((TextView) row.findViewById(R.id.item_goods_price_2)).getText().toString());
        assertEquals("¥89.00", ((TextView) row.findViewById(R.id.item_goods_price_3)).getText().toString());
        Views.tap(Views.seen(row, R.id.item_goods_img_2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100601", next.getStringExtra("goods_id_key"));
    }

    /** The row of a store in the recommended list, once it shows. */
    private static View recommendedRow(View root, String store) throws InterruptedException {
        Await.until(() -> Views.find(root, Views.text(store)) != null);
        View row = Views.find(root, Views.text(store));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }
}
