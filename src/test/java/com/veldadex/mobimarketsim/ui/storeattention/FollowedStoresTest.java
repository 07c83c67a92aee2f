package com.veldadex.mobimarketsim.ui.storeattention;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

/** A member follows a recommended store (the store of goods 100301) and finds it under followed stores. */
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

        // The screen opens on the recommended stores; follow "Sound House" from its row.
        Await.until(() -> Views.find(root, Views.text("Sound House")) != null);
        View row = Views.find(root, Views.text("Sound House"));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        Views.tap(Views.walk(row, Views.text("关注")));
        Await.until(() -> StandInApp.server.requests().contains("member_favorites&favorites_store_add"));

        screen.findViewById(R.id.store_attention).performClick();
        Await.until(() -> Views.find(root.findViewById(R.id.store_attention_recycler), Views.text("Sound House")) != null);
        assertTrue(StandInApp.server.requests().contains("store&get_fav_store_list"));
    }
}
