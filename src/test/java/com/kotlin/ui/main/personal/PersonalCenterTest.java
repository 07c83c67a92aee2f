package com.kotlin.ui.main.personal;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static com.veldadex.mobimarketsim.Views.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kotlin.ui.collect.CollectActivity;
import com.kotlin.ui.contactus.ContactUsActivity;
import com.kotlin.ui.main.personal.fragment.RecommendGoodsViewModel;
import com.kotlin.ui.mymoney.MyMoneyKtActivity;
import com.kotlin.ui.order.orderlist.OrderListActivity;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.selfview.PersonBadgeView;
import com.veldadex.mobimarketsim.ui.AddressManager;
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.ui.Setting;
import com.veldadex.mobimarketsim.ui.VoucherCenter;
import com.veldadex.mobimarketsim.ui.help.HelpCenterActivity;
import com.veldadex.mobimarketsim.ui.searchexpress.SearchExpressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

/** A member with one unpaid order opens the personal tab, sees the name and the "to pay" count, and opens that list; each service row opens its screen; the recommended goods sit under 为你推荐, logged in and out; a finger on one, here and in the cart tab, hands goods like it to the insert filter; a list whose view is rebuilt takes a next page once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PersonalCenterTest {

    @Test
    public void thePersonalTabShowsTheMemberAndOneUnpaidOrderAndOpensToPay() throws Exception {
        Member.withUnpaidOrder("13800138071", "secret71");

        Main main = personalTab();
        View root = main.getWindow().getDecorView();
        Await.until(() -> find(root, v -> v.getId() == R.id.tvNickName && v.isShown()
                && "User 8071".contentEquals(((TextView) v).getText())) != null);
        View toPay = find(root, v -> v.getId() == R.id.llOrderWaitPay && v.isShown());
        Await.until(() -> find(toPay, v -> v instanceof PersonBadgeView && v.getVisibility() == View.VISIBLE
                && "1".contentEquals(((TextView) v).getText())) != null);

        toPay.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("state_wait_pay", next.getStringExtra("to_order_list_from_type"));
    }

    @Test
    public void eachServiceRowOpensItsScreenByATapOnItsTitle() throws Exception {
        Member.logIn("13800138072", "secret72");
        Main main = personalTab();
        View root = main.getWindow().getDecorView();
        Class<?>[] screens = {AddressManager.class, VoucherCenter.class, CollectActivity.class, SearchExpressActivity.class,
                HelpCenterActivity.class, ContactUsActivity.class, JsWebviewActivity.class, MyMoneyKtActivity.class, MyMoneyKtActivity.class};
        String[] titles = {"My address", "Voucher centre", "Favourites", "Track a parcel", "Help centre", "Contact us", "Feedback", "My money", "My cash"};
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            Await.until(() -> find(root, text(title)) != null);
            // The finger lands on the title; the touch goes to the nearest view under it that takes clicks.
            View hit = Views.clickable(find(root, text(title)));
            hit.performClick();
            assertEquals(title, screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theOrderEntriesReadTheirWordsAndAFingerOnAllOrdersOpensTheWholeList() throws Exception {
        Member.logIn("13800138073", "secret73");
        Main main = personalTab();
        View root = main.getWindow().getDecorView();
        Await.until(() -> find(root, text("全部订单")) != null);
        for (String word : new String[]{"待付款", "待发货", "待收货", "待评价", "售后"}) assertNotNull(word, find(root, text(word)));

        Views.tap(find(root, text("全部订单")));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("state_all", next.getStringExtra("to_order_list_from_type"));
    }

    @Test
    public void aMemberWithAShippedOrderSeesTheParcelRowAndOpensItsTracking() throws Exception {
        String orderId = Member.withShippedOrder("13800138074", "secret74");
        Main main = personalTab();
        View root = main.getWindow().getDecorView();
        Await.until(() -> find(root, text("In transit")) != null);
        View row = find(root, text("In transit"));
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);

        Views.tap(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LogisticDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("order_id"));
    }

    @Test
    public void afterLoggingOutTheNameRowReadsLogInOrRegister() throws Exception {
        Member.logIn("13800138075", "secret75");
        Main main = personalTab();
        View root = main.getWindow().getDecorView();
        Await.until(() -> find(root, text("User 8075")) != null);
        recommendedUnderTheirHeading(root);
        main.findViewById(R.id.ivSetting).performClick();
        Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.tvLogout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        Await.until(() -> !AppPrefs.getInstance(setting).isLoggedIn());
        // Every answer the logout set off has time to come back.
        long settled = System.currentTimeMillis() + 2000;
        Await.until(() -> System.currentTimeMillis() > settled);

        View name = find(root, v -> v.getId() == R.id.tvNickName && v.isShown());
        assertEquals("登录/注册", ((TextView) name).getText().toString());
        recommendedUnderTheirHeading(root);
    }

    @Test
    public void aFingerOnARecommendedCardInTheCartAndPersonalTabsHandsGoodsLikeItToTheInsertFilter() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        Predicate<View> card = v -> v.getId() == R.id.tvGoodsName && v.isShown();
        for (int tab : new int[]{3, 4}) {
            Views.tap(((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(tab)); // the other tab is hidden by then
            Await.until(() -> find(root, v -> v.getId() == R.id.rvGoodsList && v.isShown() && walk(v, card) != null) != null);
            View list = find(root, v -> v.getId() == R.id.rvGoodsList && v.isShown());
            RecommendGoodsViewModel model = new ViewModelProvider(FragmentManager.findFragment(list)).get(RecommendGoodsViewModel.class);
            Views.tap(walk(list, card));
            // 1 s later the app asks for goods like the tapped one; all eight are listed already, so its filter keeps none.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Await.until(() -> model.getInsertGoodsMap().getValue() != null);
            assertTrue(model.getInsertGoodsMap().getValue().values().iterator().next().isEmpty());
        }
    }

    @Test
    public void aRecommendedListWhoseViewIsRebuiltTakesANextPageOnce() throws Exception {
        Main main = personalTab();
        View root = main.getWindow().getDecorView();
        recommendedUnderTheirHeading(root);
        Fragment recommend = FragmentManager.findFragment(find(root, v -> v.getId() == R.id.rvGoodsList && v.isShown()));
        // Its view goes and comes back while the screen stays; then a next page of one goods comes in.
        recommend.getParentFragmentManager().beginTransaction().detach(recommend).commitNow();
        recommend.getParentFragmentManager().beginTransaction().attach(recommend).commitNow();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) recommend.requireView().findViewById(R.id.rvGoodsList)).getAdapter();
        int before = adapter.getData().size();
        new ViewModelProvider(recommend).get(RecommendGoodsViewModel.class).getMoreGoodsList().setValue(new ArrayList<>(adapter.getData().subList(1, 2)));
        assertEquals(before + 1, adapter.getData().size());
    }

    /** The tab's own list of recommended goods opens with a row that reads 为你推荐, the goods below it. */
    private static void recommendedUnderTheirHeading(View root) throws InterruptedException {
        Await.until(() -> {
            ViewGroup list = (ViewGroup) find(root, v -> v.getId() == R.id.rvGoodsList && v.isShown());
            return list != null && list.getChildCount() > 1 && walk(list.getChildAt(0), text("为你推荐")) != null
                    && walk(list.getChildAt(1), v -> v.getId() == R.id.tvGoodsName && v.isShown()) != null;
        });
    }

    /** Main with its tab bar; the user taps the fifth tab. */
    private static Main personalTab() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        return main;
    }
}
