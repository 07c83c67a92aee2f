package com.kotlin.ui.order.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static com.veldadex.mobimarketsim.Views.walk;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.ui.LogisticDetailsActivity;

import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import com.kotlin.ui.infosearch.InfoSearchActivity;
import com.veldadex.mobimarketsim.Views;

/**
 * A member with an unpaid order sees it under "to pay" in the order list and cancels it with a reason; a shipped order's
 * parcel is tracked from its logistics area, its receipt confirmed from the list, and the finished order deleted; a next
 * page that fails leaves a footer that says so, and a finger on it asks for the page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class OrderListTest {

    @Test
    public void anUnpaidOrderIsListedAndCancellingItWithAReasonCancelsIt() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138027", "secret27");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(from, "state_wait_pay", new FromPageInfo("user_center"));
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager pager = screen.findViewById(R.id.vpOrderListContent);
        assertEquals(1, pager.getCurrentItem());
        Fragment toPay = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        Await.until(() -> find(toPay.getView(), text("Bass Cube Speaker")) != null);

        find(toPay.getView(), v -> v.getId() == R.id.tvCancelOrder && v.getVisibility() == View.VISIBLE).performClick();
        Await.until(() -> toPay.getChildFragmentManager().findFragmentByTag("OrderCancelReasonDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) toPay.getChildFragmentManager().findFragmentByTag("OrderCancelReasonDialogFragment");
        RecyclerView reasons = dialog.requireView().findViewById(R.id.rvOrderCancelReason);
        Await.until(() -> find(dialog.requireView(), text("Wrong address")) != null);
        // Confirm with no reason picked leaves the order as it is and asks for a reason.
        dialog.requireView().findViewById(R.id.tvConfirmCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        assertFalse(StandInApp.server.requests().contains("member_order&order_cancel"));
        assertEquals(screen.getString(R.string.choose_order_cancel_reason_text),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString());
        // A finger on the reason's own box picks it.
        Views.tap(Views.seen((View) walk(reasons, text("Wrong address")).getParent(), R.id.cbReasonCheck));
        dialog.requireView().findViewById(R.id.tvConfirmCancel).performClick();

        Await.until(() -> StandInApp.server.orders().stream().anyMatch(o -> o.get("order_id").equals(order.get("order_id"))
                && o.get("order_state").equals("0")));
        // The "to pay" tab reloads and the order leaves it (its 热门推荐 below can list the same goods, without order buttons).
        Await.until(() -> find(toPay.getView(), v -> v.getId() == R.id.tvCancelOrder && v.isShown()) == null);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aShippedOrdersReceiptIsConfirmedFromTheListAndTheFinishedOrderDeleted() throws Exception {
        String orderId = Member.withShippedOrder("13800138028", "secret28");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(from, "state_all", new FromPageInfo("user_center"));
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The tabs read as what they hold.
        for (String tab : new String[] {"全部", "待付款", "待发货", "待收货"})
            assertTrue(tab, find(screen.getWindow().getDecorView(), text(tab)) != null);
        ViewPager pager = screen.findViewById(R.id.vpOrderListContent);
        Fragment all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        Await.until(() -> find(all.getView(), text("Bass Cube Speaker")) != null);

        // The logistics area, a tap target holding the parcel's state, opens its track.
        View logistics = find(all.getView(), v -> v.getId() == R.id.clLogisticsInfoContainer && v.isShown()
                && v.getWidth() > 0 && v.getHeight() > 0);
        assertEquals("In transit", ((TextView) logistics.findViewById(R.id.tvLogisticsState)).getText().toString());
        logistics.performClick();
        assertEquals(LogisticDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        find(all.getView(), v -> v.getId() == R.id.tvSignGoods && v.isShown()).performClick();
        confirmDialog(all, null);
        Await.until(() -> StandInApp.server.orders().stream().anyMatch(o -> o.get("order_id").equals(orderId)
                && o.get("order_state").equals("40")));

        // The list reloads with the order finished; the user deletes it.
        Await.until(() -> find(all.getView(), v -> v.getId() == R.id.tvDeleteOrder && v.isShown()) != null);
        DialogFragment receipt = (DialogFragment) all.getChildFragmentManager().findFragmentByTag("CommonDialogFragment");
        find(all.getView(), v -> v.getId() == R.id.tvDeleteOrder && v.isShown()).performClick();
        confirmDialog(all, receipt);
        Await.until(() -> find(all.getView(), v -> v.getId() == R.id.tvDeleteOrder && v.isShown()) == null);
        String key = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey();
        assertFalse(Member.post(key, "member_order&get_order_list", "state_type", "state_all").contains("Bass Cube Speaker"));
    }

    @Test
    public void aMemberWithNoOrdersSeesTheRecommendedGoodsBelowTheEmptyList() throws Exception {
        Member.logIn("13800138412", "secret412");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(from, "state_all", new FromPageInfo("user_center"));
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Fragment all = ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.vpOrderListContent)).getAdapter()).getItem(0);
        // No orders of the member's own: the goods listed are the recommendations under their title, 为你推荐.
        Await.until(() -> find(all.getView(), v -> v.getId() == R.id.tvTitle && text(screen.getString(R.string.recommend_foryou)).test(v)) != null
                && find(all.getView(), text("Roasted Almonds 500g")) != null);
    }

    @Test
    public void aNextPageThatFailsLeavesAFooterWhoseTapAsksForItAgain() throws Exception {
        // Eleven orders: the first page lists the ten newest (almonds), the next page the oldest (Bass Cube Speaker).
        Member.withUnpaidOrder("13800138029", "secret29");
        String key = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey();
        for (int i = 0; i < 10; i++) Member.post(key, "create_order&submit_order", "goods_info", "[{\"goods_id\":\"100701\",\"goods_num\":1}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(from, "state_all", new FromPageInfo("user_center"));
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View window = screen.getWindow().getDecorView();
        Fragment all = ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.vpOrderListContent)).getAdapter()).getItem(0);
        Await.until(() -> find(all.getView(), text("Roasted Almonds 500g")) != null);

        // The stand-in stops; swiped by finger to the list's end, the next page fails and the footer says so.
        StandInApp.server.stop();
        String failed = screen.getString(R.string.network_error_try_again_later);
        for (int i = 0; i < 20 && find(all.getView(), text(failed)) == null; i++) Views.swipeUp(window);
        assertTrue(find(all.getView(), text(failed)) != null && find(all.getView(), oldestOrder()) == null);
        // Started again on its address, a finger on the footer asks for the page again; scrolled on, the list shows the oldest order.
        StandInApp.server.restart();
        Views.tap(find(all.getView(), text(failed)));
        RecyclerView list = all.getView().findViewById(R.id.rvOrderList);
        Await.until(() -> {
            if (find(all.getView(), oldestOrder()) != null) return true;
            // Less than the list's height a step, on the phone-sized layout find just made: no row passes unseen, as a
            // swipe's fling could carry the list past the order while the recommended goods below it come in.
            list.scrollBy(0, 600);
            return false;
        });
    }

    /** The oldest order's goods row (an order's goods row shows its count; a recommended goods' does not). */
    private static Predicate<View> oldestOrder() {
        return v -> text("Bass Cube Speaker").test(v) && ((View) v.getParent()).findViewById(R.id.tvGoodsNum) != null;
    }

    /** Waits for the list's confirm dialog (another than an earlier one) and taps its confirm button. */
    private static void confirmDialog(Fragment list, DialogFragment earlier) throws Exception {
        Await.until(() -> {
            Fragment f = list.getChildFragmentManager().findFragmentByTag("CommonDialogFragment");
            return f != null && f != earlier && f.getView() != null;
        });
        list.getChildFragmentManager().findFragmentByTag("CommonDialogFragment").requireView().findViewById(R.id.tvPositive).performClick();
    }

    @Test
    public void theSearchEntryReadsItsHintAndOpensTheOrderSearch() throws Exception {
        Member.logIn("13800138411", "secret411");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(from, "state_all", new FromPageInfo("user_center"));
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView search = (TextView) find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.tvOrderSearch
                && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        assertEquals(screen.getString(R.string.input_text_to_search_order_text), search.getHint().toString());
        Views.tap(search);
        assertEquals(InfoSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
