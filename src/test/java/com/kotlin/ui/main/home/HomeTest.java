package com.kotlin.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.kotlin.common.dialog.WaitPayPopup;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.selfview.HomeNoticeDialog;
import com.veldadex.mobimarketsim.ui.Main;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Main opens on the home tab with the first channel's template feed; its start-up popups remind a member of an unpaid order. */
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
    }
}
