package com.veldadex.mobimarketsim.ui;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kotlin.common.providers.entity.GoodsItemEntity;
import com.kotlin.ui.discover.discoverbuyersshow.BuyersShowViewModel;
import com.kotlin.ui.discover.discoverbuyersshow.DiscoverBuyersShowFragment;
import com.kotlin.ui.discover.discoverfinegoods.DiscoverSydeVoFragment;
import com.kotlin.ui.discover.discoverfinegoods.DiscoverSydeVoViewModel;
import com.kotlin.ui.discover.discoveronsale.fragment.DiscoverOnSaleActivityFragment;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.search.activity.SearchActivity;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.model.DiscoverCategoryConfig;
import com.veldadex.mobimarketsim.ui.fragment.HomeListProInDiscover;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The discover tab shows the stand-in's article categories as tabs and the first category's articles, a search box that opens search, whose pictures open their preview and whose like counts; an article's goods card opens its goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class DiscoverTest {

    private static Main discoverTab() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(2).performClick();
        View root = main.getWindow().getDecorView();
        Await.until(() -> find(root, text("Tips")) != null && find(root, text("Reviews")) != null);
        Await.until(() -> find(root, text("Water at 80 degrees, two minutes, small cups.")) != null);
        return main;
    }

    @Test
    public void theDiscoverTabShowsItsCategoriesAndTheFirstCategorysArticlesAndItsSearchBoxOpensSearch() throws Exception {
        Main main = discoverTab();
        Views.tap(find(main.findViewById(R.id.abl_discover), text("搜索")));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anArticlesGoodsCardOpensItsGoods() throws Exception {
        Main main = discoverTab();
        View card = find(main.getWindow().getDecorView(), text("Mountain Green Tea"));
        assertTrue(card.getHeight() > 0);
        Views.tap(card);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100601", next.getStringExtra("goods_id_key"));
    }

    @Test
    public void anArticlesPictureOpensItsPreviewAndAMembersLikeRaisesTheCountShown() throws Exception {
        // Logged in as the app's login leaves it: key and member id in the prefs.
        String key = Member.logIn("13800138051", "secret51");
        JSONObject info = new JSONObject(Member.post(key, "member_index&get_member_info")).getJSONObject("datas").getJSONObject("member_info");
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setUserId(info.getString("member_id"));
        // Online, as the app checks it: Robolectric's mobile network lacks the internet capability (the tap would only toast).
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        Main main = discoverTab();
        View row = find(main.getWindow().getDecorView(), text("Water at 80 degrees, two minutes, small cups."));
        while (row.findViewById(R.id.gv_discover_pic) == null) row = (View) row.getParent();

        // The picture scales up over half a second, then its preview opens.
        GridView pictures = row.findViewById(R.id.gv_discover_pic);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), next.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next).setup().get();
        Await.until(() -> find(preview.getWindow().getDecorView(), text("1/1")) != null);

        TextView like = row.findViewById(R.id.tv_discover_like);
        assertEquals("12", like.getText().toString());
        like.performClick();
        Await.until(() -> "13".contentEquals(like.getText()));
    }

    @Test
    public void aTopicTabPaintsAShortHexCategoryColour() {
        // A topic tab as the discover tab builds it, its category colour given in the short form.
        Bundle args = new Bundle();
        args.putString("specialId", "2");
        args.putParcelable(HomeListProInDiscover.CATEGORY_CONFIG_KEY, new DiscoverCategoryConfig("9", "#fff", "Tea week"));
        HomeListProInDiscover tab = new HomeListProInDiscover();
        tab.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(Color.WHITE, ((ColorDrawable) tab.getView().findViewById(R.id.top_placeholder).getBackground()).getColor());
    }

    @Test
    public void aFineGoodsTabKeepsItsGoodsWhenTheNextPageFails() throws Exception {
        DiscoverSydeVoFragment tab = DiscoverSydeVoFragment.Factory.newInstance("9", "Fine goods", "#fff", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Await.until(() -> find(tab.getView(), text("Mountain Green Tea")) != null);
        // The next page's request finds no server: the goods shown stay, the list's last row offers a retry.
        StandInApp.server.stop();
        new ViewModelProvider(tab).get(DiscoverSydeVoViewModel.class).loadGoodsPage(false, true, false);
        Await.until(StandInApp::answered);
        assertTrue(find(tab.getView(), text("Mountain Green Tea")) != null);
        assertTrue(find(tab.getView(), text(host.getString(R.string.network_error_try_again_later))) != null);
    }

    @Test
    public void anOnSaleActivityTabUnderAShortHexCategoryColourListsItsHotGoods() throws Exception {
        // The category's short colour, as the on-sale tab hands it to its activity pages.
        DiscoverOnSaleActivityFragment page = DiscoverOnSaleActivityFragment.Companion.newInstance("1", "discover", "", "", "", "#fff");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.onPageVisible();
        RecyclerView list = page.getView().findViewById(R.id.rvGoodsList);
        Await.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream().anyMatch(row -> row instanceof GoodsItemEntity));
    }

    @Test
    public void aBuyersShowTabKeepsItsCategoriesWhenTheNextPageFails() throws Exception {
        DiscoverBuyersShowFragment tab = DiscoverBuyersShowFragment.Companion.newInstance("8", "Shows", "#fff", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Await.until(() -> StandInApp.answered() && find(tab.getView(), text("Tips")) != null);
        StandInApp.server.stop();
        new ViewModelProvider(tab).get(BuyersShowViewModel.class).loadBuyerShows(false, 1, false);
        Await.until(StandInApp::answered);
        assertTrue(find(tab.getView(), text("Tips")) != null);
    }
}
