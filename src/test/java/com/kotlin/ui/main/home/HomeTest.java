package com.kotlin.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.countdown.CountDownItemProvider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.kotlin.common.dialog.TurntablePopup;
import com.kotlin.common.dialog.WaitPayPopup;
import com.kotlin.common.view.CarouselViewPager;
import com.kotlin.ui.category.CategoryDetailActivity;
import com.kotlin.ui.special.SpecialActivity;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.callback.popup.Popup;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.HomeNoticeDialog;
import com.veldadex.mobimarketsim.ui.Home.HomeItem;
import com.veldadex.mobimarketsim.ui.Home.recommend.RecommendSectionProvider;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.ui.VoucherCenter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Main opens on the home tab with the first channel's template feed, whose icons open their screens; its start-up popups remind a member of an unpaid order and show the turntable toast once; a new-user floating picture shows where its config says; coming back home leaves the cart tab's icon; a recycled countdown row shows its days again; a category section's "more" tile opens all its categories. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class HomeTest {

    @Test
    public void theHomeTabShowsTheChannelTabsAndTheFirstChannelsFeed() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The channel tabs and the first channel's template feed (its category icons) show; tapping a template goods
        // is SpecialTest's, through the same template list.
        Await.until(() -> Views.find(root, Views.text("Tea week")) != null
                && Views.find(root, Views.text("Phones")) != null && Views.find(root, Views.text("Audio")) != null);

        // A second tap on the home tab reloads the channel's feed, which stays on the page.
        int loads = Collections.frequency(StandInApp.server.requests(), "special&index");
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(0).performClick();
        Await.until(() -> Collections.frequency(StandInApp.server.requests(), "special&index") > loads);
        Await.until(() -> Views.find(root, Views.text("Phones")) != null);

        // The second banner's jump config (special 2) opens that topic page.
        CarouselViewPager banners = (CarouselViewPager) Views.find(root, v -> v instanceof CarouselViewPager && v.isShown());
        banners.setCurrentItem(banners.getCurrentItem() + 1, false);
        View second = Views.find(banners, v -> v.getParent() == banners && v.getLeft() == banners.getScrollX());
        second.performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("special_id_key"));

        // Tapping the "Tea week" channel tab loads that channel's page (its goods row).
        assertNull(Views.find(root, Views.text("Dark Roast Coffee Beans")));
        View tab = Views.find(root, Views.text("Tea week"));
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        Await.until(() -> Views.find(root, Views.text("Dark Roast Coffee Beans")) != null);
    }

    @Test
    public void eachHomeIconOpensItsScreen() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Vouchers")) != null);
        String[][] categories = {{"Phones", "11"}, {"Audio", "12"}, {"Kitchen", "21"}, {"Tea", "31"}};
        for (String[] icon : categories) {
            Intent next = tap(main, icon[0]);
            assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(icon[1], next.getStringExtra("gc_ids"));
        }
        assertEquals(VoucherCenter.class.getName(), tap(main, "Vouchers").getComponent().getClassName());

        // The category page of an icon lists that category's goods.
        CategoryDetailActivity phones = Robolectric.buildActivity(CategoryDetailActivity.class, tap(main, "Phones")).setup().get();
        Await.until(() -> Views.find(phones.getWindow().getDecorView(), Views.text("Nova X1 Smartphone")) != null);
    }

    /** Taps the picture above the icon's title (the icon's current carousel page). */
    private static Intent tap(Main main, String title) {
        View icon = Views.find(main.getWindow().getDecorView(), Views.text(title));
        while (icon.findViewById(R.id.cvpHome24) == null) icon = (View) icon.getParent();
        CarouselViewPager pictures = icon.findViewById(R.id.cvpHome24);
        shadowOf(main).clearNextStartedActivities();
        Views.find(pictures, v -> v.getParent() == pictures && v.getLeft() == pictures.getScrollX()).findViewById(R.id.ivGoods).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aMemberWithAnUnpaidOrderGetsTheWaitPayPopupOnStart() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138101", "secret101");
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        // The queue first offers the notification notice (notifications are off); the member closes it.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof HomeNoticeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof WaitPayPopup);
        Dialog popup = ShadowDialog.getLatestDialog();
        View root = popup.getWindow().getDecorView();
        assertTrue(Views.find(root, Views.text("Your order is waiting for payment")) != null);
        assertTrue(Views.find(root, Views.text("Bass Cube Speaker")) != null);

        popup.findViewById(R.id.tvGoToPay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_id"), next.getStringExtra("order_id_key"));

        // On the app's next start (a new process: its screen timer not started) the queue runs to its end
        // and neither the closed notice nor the wait-pay popup (shown today) comes back.
        long popups = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Popup).count();
        MyApplication.screenTimerStarted = false;
        Robolectric.buildActivity(Main.class).setup();
        Await.until(() -> MyApplication.screenTimerStarted);
        assertEquals(popups, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Popup).count());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theNewUserFloatingPictureShowsWhereItsConfigSaysAndOpensItsPage() throws Exception {
        Member.logIn("13800138102", "secret102");
        StandInApp.server.offerNewUserFloating();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The config puts the picture at the lower right (coordinate_x 1, coordinate_y 1) of the 1080 x 1920 screen.
        Await.until(() -> Views.find(root, v -> v.getId() == R.id.iv_floating && v.isShown()) != null);
        View picture = Views.seen(root, R.id.iv_floating);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertTrue(at[0] > 540 && at[1] > 960);
        // A tap on it opens its page.
        Views.tap(picture);
        assertEquals(StandInApp.server.baseUrl() + "h5/new_user", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theTurntableToastShowsOncePerStartAndItsPictureOpensItsPage() throws Exception {
        Member.logIn("13800138103", "secret103");
        StandInApp.server.offerTurntableToast();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // The notification notice may come first in the queue; the member closes it.
        Await.until(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof HomeNoticeDialog && latest.isShowing()) latest.findViewById(R.id.iv_cancel).performClick();
            return latest instanceof TurntablePopup;
        });
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(Views.find(popup.getWindow().getDecorView(), Views.text("Spin the wheel for a voucher")) != null);
        Views.tap(Views.seen(popup.getWindow().getDecorView(), R.id.background_img));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(JsWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StandInApp.server.baseUrl() + "h5/turntable", page.getStringExtra("url"));

        // Back from the page, home asks for its popups again: the turntable does not come back until the app starts again.
        controller.pause().resume();
        Await.until(() -> Collections.frequency(StandInApp.server.requests(), "home_pop&get_all_pop") >= 2);
        long asked = System.currentTimeMillis();
        Await.until(() -> System.currentTimeMillis() - asked > 1000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TurntablePopup).count());
    }

    @Test
    public void comingBackHomeFromAnotherScreenLeavesTheCartTabsIcon() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        Await.until(() -> Views.find(main.getWindow().getDecorView(), Views.text("Phones")) != null);
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        Drawable cart = tabs.getTabAtPosition(3).getIconView().getDrawable();

        // A screen's way back home brings Main to the front again with "selected" 1.
        controller.pause().newIntent(new Intent(main, Main.class).putExtra("selected", 1)).resume();
        assertSame(cart, tabs.getTabAtPosition(3).getIconView().getDrawable());
    }

    @Test
    public void aCountDownRowReboundWithMoreThanADayLeftShowsItsDaysAgain() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        CountDownItemProvider provider = new CountDownItemProvider();
        provider.mContext = main;
        BaseViewHolder row = new BaseViewHolder(LayoutInflater.from(main).inflate(R.layout.item_countdown_provider, null));
        // The feed's row first shows a countdown with an hour left, then, recycled, one with three days left.
        provider.convert(row, new HomeItem(HomeItem.TYPE_1028, new JSONObject("{\"title\":\"Flash sale\",\"time\":1000,\"end_time\":4600}"), null), 0);
        provider.convert(row, new HomeItem(HomeItem.TYPE_1028, new JSONObject("{\"title\":\"Flash sale\",\"time\":1000,\"end_time\":260200}"), null), 0);
        // Every number and its label shows again, the days among them.
        for (int id : new int[]{R.id.tvTimeBeginDay, R.id.tvTimeBeginHour, R.id.tvTimeBeginMin, R.id.tvTimeBeginSecond,
                R.id.tvCountDownHint2, R.id.tvCountDownHint3, R.id.tvCountDownHint4}) {
            assertEquals(main.getResources().getResourceEntryName(id), View.VISIBLE, row.itemView.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aSectionsMoreTileOpensTheCategoryPageWithItsCategories() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendSectionProvider provider = new RecommendSectionProvider(host, null);
        provider.mContext = host;
        BaseViewHolder row = new BaseViewHolder(LayoutInflater.from(host).inflate(R.layout.item_recommend_24, null));
        // A category section of eleven categories: its tenth cell becomes the "more" tile.
        JSONArray categories = new JSONArray();
        for (int i = 11; i <= 21; i++) {
            categories.put(new JSONObject().put("image_type", "gc_id").put("image_data", "" + i).put("name", "Category " + i).put("name_han", "Category " + i));
        }
        provider.convert(row, new HomeItem(42, new JSONObject().put("item", categories), null), 0);
        row.itemView.findViewById(R.id.liner_10).performClick();
        // The category page opens with every category of the section.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21"),
                Arrays.asList(next.getStringExtra("gc_ids").split(",")));
    }
}
