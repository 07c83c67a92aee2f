package com.veldadex.mobimarketsim.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.order.orderdetail.OrderDetailActivity;
import com.kotlin.ui.payresult.payinconfirm.PayResultInConfirmActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** WeChat hands its pay answer to the app's WXPayEntryActivity, which passes it on to the paying order screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class WeChatPayCallbackTest {

    @Test
    public void aSuccessfulWeChatPaymentTakesTheOrderToThePayResultPage() throws Exception {
        Map<String, String> order = Member.withUnpaidOrder("13800138803", "secret03");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.start(from, order.get("order_id"), new FromPageInfo("order_list"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Await.until(() -> Views.find(screen.getWindow().getDecorView(), Views.text("Bass Cube Speaker")) != null);

        // WeChat answers through the OpenSDK's own channel: a PayResp to <package>.wxapi.WXPayEntryActivity.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.extData = "app data";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PayResultInConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Await.until(() -> StandInApp.server.requests().contains("member_payment&payed_lock_order"));
    }
}
