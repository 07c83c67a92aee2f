package com.veldadex.mobimarketsim.ui.newuser;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.utils.HomeListBuilder;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The new-user page lists the goods of the stand-in's new-user special; its list builder merges and sets topics among goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class NewUserTest {

    @Test
    public void theNewUserPageShowsTheNewUserGoods() throws Exception {
        Member.logIn("13900190003", "secret3");
        // Nothing in the app starts the new-user pages (is_new links open SpecialActivity); they are registered and run when started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserActivity.class).putExtra("special_id", "3");
        NewUserActivity page = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        Await.until(() -> find(root, text("Pulse Wireless Earbuds")) != null && find(root, text("Cotton Bath Towel")) != null);
    }

    @Test
    public void aRebuiltListKeepsEachGoodsOnceInTheMergedGoodsRow() throws Exception {
        // The page's list builder in its merging form: two goods sections in a row make one goods row of three goods;
        // built again, as a sort change does, the row still holds those three.
        JSONObject special = new JSONObject("{\"datas\":["
                + "{\"goods\":{\"item_id\":\"1\",\"configs\":{},\"item\":[{\"goods_id\":\"100201\"},{\"goods_id\":\"100301\"}]}},"
                + "{\"goods\":{\"item_id\":\"2\",\"configs\":{},\"item\":[{\"goods_id\":\"100701\"}]}}]}");
        HomeListBuilder builder = new HomeListBuilder(special, 0, false, false);
        assertEquals(3, builder.buildItems().get(0).data.optJSONArray("item").length());
        assertEquals(3, builder.buildItemsBySort(HomeListBuilder.SORT_TYPE_2).get(0).data.optJSONArray("item").length());
    }

    @Test
    public void aFeedOfFiveGoodsWithThreeTopicsListsEachTopicOnce() throws Exception {
        // The page's list builder in its flat form: the goods section after the carousel section ("home25") is the feed,
        // its three topics set among its five goods.
        JSONObject special = new JSONObject("{\"datas\":[{\"home25\":{\"item\":[{\"image\":\"banner\"}]}},"
                + "{\"goods\":{\"item_id\":\"1\",\"configs\":{},\"item\":[{\"goods_id\":\"100201\"},{\"goods_id\":\"100301\"},"
                + "{\"goods_id\":\"100401\"},{\"goods_id\":\"100601\"},{\"goods_id\":\"100701\"}],"
                + "\"recommend_topics\":[{\"type\":\"market\"},{\"type\":\"market\"},{\"type\":\"market\"}]}}]}");
        List<HomeItem> items = new HomeListBuilder(special, false, 2, false).buildItems();
        assertEquals(5, items.stream().filter(item -> item.type == 17).count());
        assertEquals(3, items.stream().filter(item -> item.type == 1029).count());
    }
}
