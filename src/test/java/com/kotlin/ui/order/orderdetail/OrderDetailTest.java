package com.kotlin.ui.order.orderdetail;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member opens the detail of a shipped order, sees its goods and confirms receipt, which finishes the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class OrderDetailTest {

    @Test
    public void confirmingReceiptOfAShippedOrderFinishesIt() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138027", "secret27");
        String orderId = order.get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));
        assertTrue(StandInApp.server.shipOrder(orderId));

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
}
