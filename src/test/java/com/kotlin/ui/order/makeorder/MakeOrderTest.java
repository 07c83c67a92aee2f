package com.kotlin.ui.order.makeorder;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.makeorder.bean.MakeOrderGoodsInfoBean;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A member buys goods now: the confirm-order screen shows address, goods and total, a voucher lowers it, and submitting makes the order and asks to pay it; the open voucher dialog stays when the phone is turned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MakeOrderTest {

    @Test
    public void submittingTheConfirmedOrderMakesItAndGoesOnToPay() throws Exception {
        String key = Member.logIn("13800138201", "secret201");
        Member.addAddress(key, "13800138201");
        Member.post(key, "member_voucher&receive_voucher", "vid", "4");
        int ordersBefore = StandInApp.server.orders().size();
        int paysBefore = Collections.frequency(StandInApp.server.requests(), "member_payment&pay");

        // Buy now, as the goods detail's spec dialog does: one piece of goods 100301.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MakeOrderActivity.start(from, "", false, new MakeOrderGoodsInfoBean[]{new MakeOrderGoodsInfoBean("100301", 1, null)},
                new FromPageInfo("goods_detail"));
        MakeOrderActivity screen = Robolectric.buildActivity(MakeOrderActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        Await.until(() -> find(root, text("Bass Cube Speaker")) != null);
        assertTrue(find(root, text("Ann Lee")) != null);
        assertTrue(find(root, text("1 Market Street")) != null);
        TextView total = screen.findViewById(R.id.tvTotalActualPayPrice);
        assertTrue(total.getText().toString(), total.getText().toString().contains("349.00"));

        // The member picks the store's "20 off orders over 150" voucher: the sum drops by 20.
        screen.findViewById(R.id.llUseVoucherBar).performClick();
        Await.until(() -> screen.getSupportFragmentManager().findFragmentByTag("VoucherForAddOrderDialogFragment") != null);
        View vouchers = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("VoucherForAddOrderDialogFragment"))
                .requireDialog().getWindow().getDecorView();
        Await.until(() -> find(vouchers, text("20 off orders over 150")) != null);
        ((View) find(vouchers, text("20 off orders over 150")).getParent()).performClick();
        find(vouchers, v -> v.getId() == R.id.tvConfirm).performClick();
        Await.until(() -> total.getText().toString().contains("329.00"));

        // WeChat is not on this phone, so the member picks Alipay and submits.
        String alipay = screen.getString(R.string.alipay_pay);
        ((View) find(root, text(alipay)).getParent()).performClick();
        find(root, v -> v.getId() == R.id.tvMakeOrder).performClick();

        Await.until(() -> StandInApp.server.orders().size() > ordersBefore);
        Map<String, String> order = StandInApp.server.orders().get(StandInApp.server.orders().size() - 1);
        assertEquals("10", order.get("order_state"));
        assertEquals("329.00", order.get("order_amount"));

        // The app asks the shop to pay it; the billing stand-in gives no Alipay order the pay app
        // could take, so the app leaves the order unpaid and opens its detail, where it can be paid.
        Await.until(() -> Collections.frequency(StandInApp.server.requests(), "member_payment&pay") > paysBefore);
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_id"), next.getStringExtra("order_id_key"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOpenVoucherDialogStaysWhenThePhoneIsTurned() throws Exception {
        Member.addAddress(Member.logIn("13800138202", "secret202"), "13800138202");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MakeOrderActivity.start(from, "", false, new MakeOrderGoodsInfoBean[]{new MakeOrderGoodsInfoBean("100301", 1, null)},
                new FromPageInfo("goods_detail"));
        ActivityController<MakeOrderActivity> screen = Robolectric.buildActivity(MakeOrderActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        Await.until(() -> find(screen.get().getWindow().getDecorView(), text("Bass Cube Speaker")) != null);
        screen.get().findViewById(R.id.llUseVoucherBar).performClick();
        Await.until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("VoucherForAddOrderDialogFragment") != null);

        // Turning the phone makes the screen, its voucher dialog and the dialog's two lists anew.
        screen.recreate();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("VoucherForAddOrderDialogFragment") != null);
    }
}
