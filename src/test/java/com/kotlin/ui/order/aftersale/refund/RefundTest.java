package com.kotlin.ui.order.aftersale.refund;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.ui.order.aftersale.list.AfterSaleListActivity;
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member applies for a refund of a paid order: the request shows under review, then refunded in the after-sale list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class RefundTest {

    @Test
    public void aRefundAppliedForAPaidOrderShowsInItsDetailAndTheAfterSaleList() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138302", "secret302");
        String orderId = order.get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RefundActivity.launch(host, orderId, "");
        RefundActivity apply = Robolectric.buildActivity(RefundActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = apply.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text("Not delivered in time")) != null);
        rowOf(Views.find(root, Views.text("Not delivered in time"))).performClick();
        apply.findViewById(R.id.tvSubmit).performClick();

        Await.until(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertTrue(StandInApp.server.requests().contains("after_sale&apply_refund"));
        Intent next = shadowOf(apply).getNextStartedActivity();
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, next).setup().get();
        View detailRoot = detail.getWindow().getDecorView();
        Await.until(() -> Views.find(detailRoot, Views.text("Under review")) != null);
        assertTrue(Views.find(detailRoot, Views.text("Not delivered in time")) != null);

        // The shop pays the money back; the after-sale list's refund tab shows it refunded.
        assertTrue(StandInApp.server.advanceRefund(next.getStringExtra("after_sale_id_key")));
        AfterSaleListActivity.start(host);
        AfterSaleListActivity list = Robolectric.buildActivity(AfterSaleListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View listRoot = list.getWindow().getDecorView();
        Views.find(listRoot, Views.text(list.getString(R.string.refund))).performClick();
        Await.until(() -> Views.find(listRoot, v -> v.getId() == R.id.tvGoodsStatus && v.isShown()
                && list.getString(R.string.logistics_refunded).contentEquals(((android.widget.TextView) v).getText())) != null);
        assertTrue(Views.find(listRoot, Views.text("Bass Cube Speaker")) != null);
    }

    private static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
