package com.kotlin.ui.payresult;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.ui.payresult.payinconfirm.PayResultInConfirmActivity;
import com.kotlin.ui.payresult.paysuccess.PaySuccessActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After the pay app returns, the waiting screen asks the shop until the order is paid, then shows the pay success screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PayResultTest {

    @Test
    public void waitingScreenStaysWhileUnpaidAndShowsSuccessOnceTheShopSeesThePayment() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138202", "secret202");
        OrderPaySuccessAddToIntentData data = new OrderPaySuccessAddToIntentData(order.get("order_id"),
                new OrderReceiverInfo("Ann Lee", "13800138202", "North District Harbor City Old Town 1 Market Street", "349.00"), null);

        int asked = Collections.frequency(StandInApp.server.requests(), "member_payment&getPayState");
        // As the confirm-order and order-detail screens do when a pay app reports back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayResultInConfirmActivity.start(from, order.get("pay_sn"), data);
        PayResultInConfirmActivity waiting = Robolectric.buildActivity(PayResultInConfirmActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = waiting.getWindow().getDecorView();
        assertNotNull(find(root, text("349.00")));
        assertNotNull(find(root, text("Ann Lee")));

        // Unpaid: each second the screen asks again and keeps waiting.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Collections.frequency(StandInApp.server.requests(), "member_payment&getPayState") >= asked + 3;
        });
        assertFalse(waiting.isFinishing());
        assertNull(shadowOf(waiting).peekNextStartedActivity());

        // Paid on the shop's side: the next answer takes the member to the success screen.
        assertTrue(StandInApp.server.markOrderPaid(order.get("order_id")));
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return waiting.isFinishing();
        });
        Intent next = shadowOf(waiting).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
        View successRoot = success.getWindow().getDecorView();
        Await.until(() -> find(successRoot, text("349.00")) != null);
        assertNotNull(find(successRoot, text("Ann Lee")));
        // Below, the recommended goods show as rows of their list.
        RecyclerView recommend = success.findViewById(R.id.rvPaySuccessRecommend);
        Await.until(() -> find(successRoot, v -> v == recommend && v.isShown() && v.getHeight() > 0) != null && recommend.getChildCount() > 0);
    }
}
