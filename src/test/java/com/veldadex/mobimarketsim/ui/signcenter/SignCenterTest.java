package com.veldadex.mobimarketsim.ui.signcenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.jsbridge.BridgeWebView;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.selfview.SignSuccessDialog;
import com.veldadex.mobimarketsim.ui.ScoreInfo;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import java.time.LocalDate;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A member signs in for the day in the sign centre and gets the stand-in's points, shown in the reward dialog and on the points page; a second sign-in that day is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SignCenterTest {

    @Test
    public void signingInForTheDayAddsAndShowsThePoints() throws Exception {
        String key = Member.logIn("13800138502", "secret502");
        SignCenterActivity sign = open();
        TextView button = sign.findViewById(R.id.bt_sign);

        sign.findViewById(R.id.ll_sign_btn_container).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SignSuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue("5".contentEquals(((TextView) reward.findViewById(R.id.tv_point_wy)).getText()));
        reward.findViewById(R.id.iv_close).performClick();
        Await.until(() -> sign.getString(R.string.sign_over).contentEquals(button.getText()));
        assertFalse(sign.findViewById(R.id.ll_sign_btn_container).isClickable());
        String log = Member.post(key, "member_index&pointsLog");
        assertTrue(log, log.contains("\"member_points\":\"5\""));
    }

    @Test
    public void aSecondSignInTheSameDayIsRefusedAndAddsNoPoints() throws Exception {
        String key = Member.logIn("13900180001", "secret0001");
        SignCenterActivity sign = open();
        // The member signs in for today elsewhere while this screen still offers the button.
        Member.post(key, "member_sign&signIn");
        sign.findViewById(R.id.ll_sign_btn_container).performClick();
        // The stand-in refuses the screen's sign-in: its answer arrives (the spinner hides) and no reward dialog shows.
        Await.until(() -> Collections.frequency(StandInApp.server.requests(), "member_sign&signIn") == 2
                && sign.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignSuccessDialog);
        String log = Member.post(key, "member_index&pointsLog");
        assertTrue(log, log.contains("\"member_points\":\"5\""));
    }

    @Test
    public void aSignInFromThePointsPageListsItsLineWithTheDateAndPoints() throws Exception {
        Member.logIn("13800138503", "secret503");
        // The H5 points centre opens the native points page through its bridge.
        JsWebviewActivity web = Links.open(JsWebviewActivity.class, new JumpConfig("url", StandInApp.server.baseUrl() + "h5/points", null, new FromPageInfo("user_center")));
        ((BridgeWebView.NativeSide) shadowOf(web.webView).getJavascriptInterface("__BridgeNative"))
                .send("appFunc_go2OtherPage", "{\"android\":{\"className\":\"ui.ScoreInfo\",\"datas\":{}}}", "");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ScoreInfo> points = Robolectric.buildActivity(ScoreInfo.class, shadowOf(web).getNextStartedActivity()).setup();
        View page = points.get().getWindow().getDecorView();

        Views.tap(Views.seen(page, R.id.liner_to_sign));
        points.pause().stop();
        SignCenterActivity sign = Robolectric.buildActivity(SignCenterActivity.class, shadowOf(points.get()).getNextStartedActivity()).setup().get();
        TextView button = sign.findViewById(R.id.bt_sign);
        Await.until(() -> sign.getString(R.string.sign).contentEquals(button.getText()));
        Views.tap(Views.seen(sign.getWindow().getDecorView(), R.id.ll_sign_btn_container));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SignSuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        Views.tap(Views.seen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.iv_close));
        Views.tap(Views.seen(sign.getWindow().getDecorView(), R.id.ib_back));
        points.restart().resume();

        Await.until(() -> Views.find(page, Views.text("+5")) != null);
        String date = ((TextView) Views.find(page, v -> v.getId() == R.id.txt_score_data && v.isShown())).getText().toString();
        assertTrue(date, date.startsWith(LocalDate.now().toString()));
    }

    private static SignCenterActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "signin", "", new Bundle());
        SignCenterActivity sign = Robolectric.buildActivity(SignCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView button = sign.findViewById(R.id.bt_sign);
        Await.until(() -> sign.getString(R.string.sign).contentEquals(button.getText()));
        return sign;
    }
}
