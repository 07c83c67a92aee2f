package com.veldadex.mobimarketsim.ui.storeattention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.veldadex.mobimarketsim.adapter.StoreWithGoodsAdapter;
import com.veldadex.mobimarketsim.ui.Main;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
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

    @Test
    public void aRowReusedForAStoreWithOneBestSellerShowsOnlyThatOne() throws Exception {
        String key = Member.logIn("13800138605", "secret605");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        StoreAttentionActivity screen = Robolectric.buildActivity(StoreAttentionActivity.class,
                new Intent(main, StoreAttentionActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) recommendedRow(screen.getWindow().getDecorView(), "Green Leaf Foods").getParent();

        // Green Leaf Foods as recommended, then a store that sells one of its goods (Dark Roast Coffee Beans): the row
        // that showed the first is reused for the second, as the list does when scrolled.
        JSONObject full = recommendedStore(key, "Green Leaf Foods");
        JSONObject one = new JSONObject(full.toString()).put("store_name", "Bean Corner")
                .put("goods_top_sales", new JSONArray().put(full.getJSONArray("goods_top_sales").getJSONObject(2)));
        View row = rowReusedFor(screen, list, full, one);

        assertEquals("¥89.00", ((TextView) row.findViewById(R.id.item_goods_price_1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item_goods_price_2)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item_goods_price_3)).getText().toString());
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        row.findViewById(R.id.item_goods_img_2).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        row.findViewById(R.id.item_goods_img_1).performClick();
        assertEquals(full.getJSONArray("goods_top_sales").getJSONObject(2).getString("goods_id"),
                shadowOf(screen).getNextStartedActivity().getStringExtra("goods_id_key"));
    }

    @Test
    public void aRowReusedForAStoreWithoutBestSellersShowsNoneOfTheOthers() throws Exception {
        String key = Member.logIn("13800138606", "secret606");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        StoreAttentionActivity screen = Robolectric.buildActivity(StoreAttentionActivity.class,
                new Intent(main, StoreAttentionActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) recommendedRow(screen.getWindow().getDecorView(), "Green Leaf Foods").getParent();

        // Green Leaf Foods as recommended, then a store that comes without a goods_top_sales list: the row that showed
        // the first is reused for the second.
        JSONObject full = recommendedStore(key, "Green Leaf Foods");
        JSONObject none = new JSONObject(full.toString()).put("store_name", "New Corner");
        none.remove("goods_top_sales");
        View row = rowReusedFor(screen, list, full, none);

        assertEquals("", ((TextView) row.findViewById(R.id.item_goods_price_1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item_goods_price_2)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item_goods_price_3)).getText().toString());
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        row.findViewById(R.id.item_goods_img_1).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A row of the screen's store adapter bound to the first store, then reused for the second. */
    private static View rowReusedFor(StoreAttentionActivity screen, RecyclerView list, JSONObject first, JSONObject second) {
        StoreWithGoodsAdapter adapter = new StoreWithGoodsAdapter(screen, Arrays.asList(first, second));
        StoreWithGoodsAdapter.StoreWithGoodsViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    /** A store of the recommended list as the stand-in sends it to the member. */
    private static JSONObject recommendedStore(String key, String name) throws Exception {
        JSONArray stores = new JSONObject(Member.post(key, "store&get_recommend_store_list"))
                .getJSONObject("datas").getJSONArray("store_list");
        for (int i = 0; i < stores.length(); i++) {
            if (name.equals(stores.getJSONObject(i).getString("store_name"))) return stores.getJSONObject(i);
        }
        throw new AssertionError(name + " is not recommended");
    }

    /** The row of a store in the recommended list, once it shows. */
    private static View recommendedRow(View root, String store) throws InterruptedException {
        Await.until(() -> Views.find(root, Views.text(store)) != null);
        View row = Views.find(root, Views.text(store));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }
}
