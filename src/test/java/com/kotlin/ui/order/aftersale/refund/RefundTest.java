package com.kotlin.ui.order.aftersale.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.ui.order.aftersale.list.AfterSaleListActivity;
import com.kotlin.ui.order.aftersale.logistics.InputLogisticsNumberActivity;
import com.kotlin.ui.order.aftersale.refund.detail.RefundDetailActivity;
import com.kotlin.ui.order.aftersale.returngoods.ReturnGoodsActivity;
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.Photos;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ShopApiStandIn;

/** A member applies for a refund of a paid order: the request shows under review, then refunded in the after-sale list;
 * a refund under review is revoked; a return applied with a photo and sent back with a tracking number shows the number and no 取消寄件;
 * a member with no returns sees the recommended goods under their heading. */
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

    @Test
    public void aRefundUnderReviewIsRevokedFromItsDetail() throws Exception {
        String orderId = Member.withUnpaidOrder("13900160001", "secret16").get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));
        String refundId = Member.post(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserKey(),
                "after_sale&apply_refund", "order_id", orderId, "reason_id", "1").replaceAll("(?s).*\"refund_id\":\"?(\\d+).*", "$1");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RefundDetailActivity.launch(host, orderId, refundId);
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Await.until(() -> Views.find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.tvCancelRefund && v.isShown()) != null);
        detail.findViewById(R.id.tvCancelRefund).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment"))
                .requireView().findViewById(R.id.tvPositive).performClick();

        Await.until(detail::isFinishing);
        assertTrue(StandInApp.server.requests().contains("member_refund&revoke_refund_return"));
        // Revoked: the shop can no longer move it on.
        assertFalse(StandInApp.server.advanceRefund(refundId));
    }

    @Test
    public void aReturnSentBackWithATrackingNumberShowsTheNumber() throws Exception {
        String orderId = Member.withUnpaidOrder("13900160002", "secret16").get("order_id");
        assertTrue(StandInApp.server.markOrderPaid(orderId));
        assertTrue(StandInApp.server.shipOrder(orderId));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReturnGoodsActivity.Companion.start(host, orderId, "");
        ReturnGoodsActivity apply = Robolectric.buildActivity(ReturnGoodsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Await.until(() -> Views.find(apply.getWindow().getDecorView(), Views.text("Damaged or faulty")) != null);
        rowOf(Views.find(apply.getWindow().getDecorView(), Views.text("Damaged or faulty"))).performClick();
        // A photo of the damage.
        View pics = apply.findViewById(R.id.rvSelectPic);
        Photos.pick(apply, pics, "damage.png");
        assertEquals(2, ((RecyclerView) pics).getAdapter().getItemCount());
        assertTrue(Views.find(pics, v -> v.getId() == R.id.ivSelectedPic && v.isShown()) != null);
        apply.findViewById(R.id.tvSubmit).performClick();
        Await.until(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent next = shadowOf(apply).getNextStartedActivity();
        ShopApiStandIn.Upload photo = StandInApp.server.uploads().get(StandInApp.server.uploads().size() - 1);
        assertEquals("after_sale&apply_return refund_pic1", photo.route + " " + photo.field);

        // The shop approves; the member sends the goods back himself and enters the tracking number.
        assertTrue(StandInApp.server.advanceRefund(next.getStringExtra("after_sale_id_key")));
        ReturnGoodsDetailActivity detail = Robolectric.buildActivity(ReturnGoodsDetailActivity.class, next).setup().get();
        Await.until(() -> Views.find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.tvInputLogisticsNum) != null);
        Views.find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.tvInputLogisticsNum).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Views.text("Send it yourself")) != null);
        rowOf(Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Views.text("Send it yourself"))).performClick();
        InputLogisticsNumberActivity input = Robolectric.buildActivity(InputLogisticsNumberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Await.until(() -> Views.find(input.getWindow().getDecorView(), Views.text("Bass Cube Speaker")) != null);
        ((EditText) input.findViewById(R.id.etInputLogisticsNumber)).setText("SF1234567890");
        input.findViewById(R.id.etLogisticsCompanyName).performClick();
        Await.until(() -> "SF Express".contentEquals(((EditText) input.findViewById(R.id.etLogisticsCompanyName)).getText()));
        input.findViewById(R.id.tvSubmit).performClick();

        Await.until(() -> shadowOf(input).peekNextStartedActivity() != null);
        ReturnGoodsDetailActivity sent = Robolectric.buildActivity(ReturnGoodsDetailActivity.class,
                shadowOf(input).getNextStartedActivity()).setup().get();
        Await.until(() -> Views.find(sent.getWindow().getDecorView(), v -> v.getId() == R.id.tvLogisticsInfo && v.isShown()
                && ((TextView) v).getText().toString().endsWith("SF Express SF1234567890")) != null);
        assertEquals(View.GONE, sent.findViewById(R.id.tvCancelSend).getVisibility());
    }

    @Test
    public void aMemberWithNoReturnsSeesTheRecommendedGoodsUnderTheirHeading() throws Exception {
        Member.logIn("13900148002", "secret48");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AfterSaleListActivity.start(host);
        AfterSaleListActivity list = Robolectric.buildActivity(AfterSaleListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The return tab opens first; below 暂无订单 the goods recommended show under a heading that reads 为你推荐.
        View returns = list.findViewById(R.id.rvReturnGoods);
        Await.until(() -> Views.find(returns, Views.text("Roasted Almonds 500g")) != null);
        assertTrue(Views.find(returns, Views.text(list.getString(R.string.no_order))) != null);
        assertTrue(Views.find(returns, v -> v.getId() == R.id.tvTitle && Views.text(list.getString(R.string.recommend_foryou)).test(v)) != null);
    }

    private static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
