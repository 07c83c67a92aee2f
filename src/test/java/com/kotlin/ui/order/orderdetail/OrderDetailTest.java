package com.kotlin.ui.order.orderdetail;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.logistics.LogisticsListActivity;
import com.kotlin.ui.comment.publish.PublishCommentActivity;
import com.kotlin.ui.order.aftersale.list.AfterSaleListActivity;
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity;
import com.kotlin.ui.order.aftersale.refund.detail.RefundCancelReasonDialogFragment;
import com.kotlin.ui.order.aftersale.refund.RefundActivity;
import com.kotlin.ui.order.aftersale.returngoods.ReturnGoodsActivity;
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity;
import com.kotlin.ui.order.collectdomicile.CollectDomicileActivity;
import com.kotlin.ui.store.StoreActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;

import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.Collections;
import org.robolectric.shadows.ShadowDialog;

/**
 * A member opens the detail of a shipped order, sees its goods and confirms receipt, which finishes the order; the goods
 * row's buttons open their own forms, an approved return's tracking-number button either return method's form, whose doorstep pickup shows the returned goods and books the chosen company and time, which the return's detail shows and cancels; the store, packages and order-number bars show what they stand for and open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class OrderDetailTest {

    @Test
    public void confirmingReceiptOfAShippedOrderFinishesIt() throws Exception {
        String orderId = Member.withShippedOrder("13800138027", "secret27");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.start(from, orderId, new FromPageInfo("order_list"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        Await.until(() -> find(root, text("Bass Cube Speaker")) != null);

        Await.until(() -> find(root, v -> v.getId() == R.id.tvSignGoodsBtn && v.isShown()) != null);
        find(root, v -> v.getId() == R.id.tvSignGoodsBtn && v.isShown()).performClick();

        Await.until(() -> StandInApp.server.orders().stream().anyMatch(o -> o.get("order_id").equals(orderId)
                && o.get("order_state").equals("40")));
    }

    @Test
    public void theGoodsRowsButtonsOpenTheirOwnForms() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138028", "secret28");
        String orderId = order.get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));

        // A paid order: refund, confirmed in its dialog (the grey confirm is the dialog's negative button).
        OrderDetailActivity paid = open(orderId);
        tap(paid, R.id.tvRefund);
        tapInDialog(paid, R.id.tvNegative);
        assertEquals(RefundActivity.class.getName(), nextScreen(paid));

        // A received order: comment, and return confirmed in its dialog.
        assertTrue(StandInApp.server.shipOrder(orderId));
        Member.post(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey(), "member_order&confirm_receive", "order_id", orderId);
        OrderDetailActivity received = open(orderId);
        tap(received, R.id.tvCommentOrder);
        assertEquals(PublishCommentActivity.class.getName(), nextScreen(received));
        tap(received, R.id.tvReturnGoods);
        tapInDialog(received, R.id.tvNegative);
        assertEquals(ReturnGoodsActivity.class.getName(), nextScreen(received));
    }

    @Test
    public void theStorePackagesAndOrderNumberBarsAreTappedWhereTheyAreSeen() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138029", "secret29");
        String orderId = order.get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));
        assertTrue(StandInApp.server.shipOrder(orderId));
        OrderDetailActivity screen = open(orderId);

        View store = tap(screen, R.id.clOrderStoreContainer);
        assertTrue(((TextView) store.findViewById(R.id.storeName)).getText().length() > 0);
        assertEquals(StoreActivity.class.getName(), nextScreen(screen));
        View packages = tap(screen, R.id.clSplitPackageCountContainer);
        assertTrue(((TextView) packages.findViewById(R.id.tvSplitPackageCount)).getText().length() > 0);
        assertEquals(LogisticsListActivity.class.getName(), nextScreen(screen));
        // The order-number bar, holding the number, unfolds the order's times.
        View number = tap(screen, R.id.clOrderNum);
        assertEquals(order.get("order_sn"), ((TextView) number.findViewById(R.id.tvOrderSn)).getText().toString());
        Await.until(() -> find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.tvCreateTime && v.isShown()) != null);
    }

    @Test
    public void anApprovedReturnsTrackingNumberOpensEitherReturnMethodsForm() throws Exception {
        String orderId = Member.withShippedOrder("13800140051", "secret40");
        String refundId = Member.post(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey(),
                "after_sale&apply_return", "order_id", orderId, "reason_id", "1").replaceAll("(?s).*\"refund_id\":\"?(\\d+).*", "$1");
        assertTrue(StandInApp.server.advanceRefund(refundId));

        OrderDetailActivity selfSend = open(orderId);
        tap(selfSend, R.id.tvInputLogisticsNum);
        pickReturnMethod("Send it yourself");
        assertEquals(InputLogisticsNumberActivity.class.getName(), nextScreen(selfSend));
        OrderDetailActivity pickup = open(orderId);
        tap(pickup, R.id.tvInputLogisticsNum);
        pickReturnMethod("Doorstep pickup");
        assertEquals(CollectDomicileActivity.class.getName(), nextScreen(pickup));
    }

    @Test
    public void theDoorstepPickupFormRefusesAMissingCompanyOrTimeAndSendsTheChosenOnes() throws Exception {
        String orderId = Member.withShippedOrder("13800140052", "secret52");
        String refundId = approvedReturn(orderId, "");
        CollectDomicileActivity form = pickupForm(orderId);
        View root = form.getWindow().getDecorView();
        Await.until(() -> find(root, text("Bass Cube Speaker")) != null);

        tapAWhileAfter(root, R.id.tvTime);
        Await.toasted(form.getString(R.string.please_first_select_collect_domicile_company));
        tapAWhileAfter(root, R.id.tvSubmit);
        Await.toasted(form.getString(R.string.please_select_collect_domicile_company));
        tapAWhileAfter(root, R.id.tvCompanyName);
        tapInDialog(form, "CollectDomicileCompanyDialogFragment", "SF Express");
        tapInDialog(form, "CollectDomicileCompanyDialogFragment", form.getString(R.string.confirm));
        tapAWhileAfter(root, R.id.tvSubmit);
        Await.toasted(form.getString(R.string.please_select_collect_domicile_time));
        tapAWhileAfter(root, R.id.tvTime);
        tapInDialog(form, "CollectDomicileTimeDialogFragment", "Tomorrow");
        tapInDialog(form, "CollectDomicileTimeDialogFragment", "12:00-15:00");
        tapAWhileAfter(root, R.id.tvSubmit);
        Await.until(() -> StandInApp.server.pickup(refundId).equals("sf Tomorrow 12:00-15:00"));

        // The return's detail, opened from the after-sale list's 退货 tab, cancels it: 取消寄件, a reason by its own box, 提交.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AfterSaleListActivity.start(host);
        AfterSaleListActivity list = Robolectric.buildActivity(AfterSaleListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Await.until(() -> find(list.findViewById(R.id.rvReturnGoods), text("Bass Cube Speaker")) != null);
        Views.tap(find(list.findViewById(R.id.rvReturnGoods), text("Bass Cube Speaker")));
        ReturnGoodsDetailActivity detail = Robolectric.buildActivity(ReturnGoodsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View page = detail.getWindow().getDecorView();
        // It shows the booked pickup: the time chosen, and the sender as the form sent them; then 取消寄件 is seen.
        Await.until(() -> find(page, v -> v.getId() == R.id.tvRefundTime && text("Tomorrow 12:00-15:00").test(v)) != null);
        assertTrue(find(page, v -> v.getId() == R.id.tvSendName && text("Ann Lee").test(v)) != null);
        Views.tap(Views.seen(page, R.id.tvCancelSend));
        View[] reason = new View[1];
        Await.until(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RefundCancelReasonDialogFragment
                && (reason[0] = find(((DialogFragment) f).requireDialog().getWindow().getDecorView(), text("Courier did not come"))) != null));
        Views.tap(Views.seen((View) reason[0].getParent(), R.id.cbReasonCheck));
        Views.tap(Views.seen(reason[0].getRootView(), R.id.tvSubmit));
        Await.toasted(detail.getString(R.string.cancel_collect_domicile_success));
        assertEquals("", StandInApp.server.pickup(refundId));
        // Reloaded: approved, the goods to be sent back, and no 取消寄件.
        Await.until(() -> find(page, v -> v.getId() == R.id.tvPassStateDesc && v.isShown()) != null);
        assertEquals(View.GONE, detail.findViewById(R.id.tvCancelSend).getVisibility());
    }

    @Test
    public void theDoorstepPickupPageShowsTheReturnedGoods() throws Exception {
        String key = Member.logIn("13800140053", "secret53");
        Member.addAddress(key, "13800140053");
        Member.post(key, "create_order&submit_order", "goods_info", "[{\"goods_id\":\"100301\",\"goods_num\":1},{\"goods_id\":\"100201\",\"goods_num\":1}]");
        Map<String, String> order = StandInApp.server.orders().get(StandInApp.server.orders().size() - 1);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setUserId(order.get("member_id"));
        String orderId = order.get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId) && StandInApp.server.shipOrder(orderId));
        String row = Member.post(key, "member_order&get_order_info_new", "order_id", orderId)
                .replaceAll("(?s).*(\\{[^{}]*\"Pulse Wireless Earbuds\"[^{}]*\\}).*", "$1");
        approvedReturn(orderId, row.replaceAll("(?s).*\"rec_id\":\"?(\\d+).*", "$1"));

        View root = pickupForm(orderId).getWindow().getDecorView();
        Await.until(() -> find(root, text("Pulse Wireless Earbuds")) != null);
    }

    /** A return of the order (or of its goods row recId) that the shop has approved; returns its id. */
    private static String approvedReturn(String orderId, String recId) throws Exception {
        String refundId = Member.post(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey(), "after_sale&apply_return",
                "order_id", orderId, "rec_id", recId, "reason_id", "1").replaceAll("(?s).*\"refund_id\":\"?(\\d+).*", "$1");
        assertTrue(StandInApp.server.advanceRefund(refundId));
        return refundId;
    }

    /** The doorstep pickup form, reached from the order's 填写物流单号. */
    private static CollectDomicileActivity pickupForm(String orderId) throws Exception {
        OrderDetailActivity detail = open(orderId);
        tap(detail, R.id.tvInputLogisticsNum);
        pickReturnMethod("Doorstep pickup");
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(CollectDomicileActivity.class, next[0]).setup().get();
    }

    /** Taps the words where they are seen in the screen's bottom dialog. */
    private static void tapInDialog(CollectDomicileActivity screen, String tag, String words) throws Exception {
        Predicate<View> seen = v -> text(words).test(v) && v.getWidth() > 0 && v.getHeight() > 0 && v.isAttachedToWindow();
        View[] hit = new View[1];
        Await.until(() -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && (hit[0] = find(((DialogFragment) f).getDialog().getWindow().getDecorView(), seen)) != null;
        });
        Views.tap(hit[0]);
    }

    /** Taps the view a while (600 ms on the wall clock and the looper's) after the last step, as a user does: the form takes no taps under 500 ms apart. */
    private static void tapAWhileAfter(View root, int id) throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Views.tap(Views.seen(root, id));
    }


    /**
     * Taps the return method's row in the dialog where its words are seen, once the dialog's window has laid it out: found
     * before that (not yet attached), its place reads as the window's corner and the tap lands on the close button.
     */
    private static void pickReturnMethod(String method) throws Exception {
        Predicate<View> seen = v -> text(method).test(v) && v.getWidth() > 0 && v.getHeight() > 0 && v.isAttachedToWindow();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), seen) != null);
        Views.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), seen));
    }

    private static OrderDetailActivity open(String orderId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.start(from, orderId, new FromPageInfo("order_list"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Await.until(() -> find(screen.getWindow().getDecorView(), text("Bass Cube Speaker")) != null);
        return screen;
    }

    /** Taps the view as a user can: shown, with a size. */
    private static View tap(Activity screen, int id) throws Exception {
        Await.until(() -> find(screen.getWindow().getDecorView(), v -> v.getId() == id && v.isShown()
                && v.getWidth() > 0 && v.getHeight() > 0) != null);
        View view = find(screen.getWindow().getDecorView(), v -> v.getId() == id && v.isShown());
        view.performClick();
        return view;
    }

    private static void tapInDialog(OrderDetailActivity screen, int id) throws Exception {
        Await.until(() -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment");
            return f != null && f.getView() != null;
        });
        screen.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment").requireView().findViewById(id).performClick();
    }

    /** The class of the next screen the activity started. */
    private static String nextScreen(Activity screen) throws Exception {
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void anUnpaidOrdersPayButtonReadsPayNowAndAsksTheShopToPay() throws Exception {
        OrderDetailActivity screen = open(Member.withUnpaidOrder("13800138412", "secret412").get("order_id"));
        View root = screen.getWindow().getDecorView();
        // WeChat is not on this phone, so the member picks Alipay by a finger on its box and taps the button reading 立即支付.
        Views.tap(Views.seen((View) find(root, text(screen.getString(R.string.alipay_pay))).getParent(), R.id.cbPayClient));
        int pays = Collections.frequency(StandInApp.server.requests(), "member_payment&pay");
        View pay = find(root, text("立即支付"));
        assertTrue(pay.getWidth() > 0 && pay.getHeight() > 0);
        Views.tap(pay);
        Await.until(() -> Collections.frequency(StandInApp.server.requests(), "member_payment&pay") > pays);
    }
}
