package com.veldadex.mobimarketsim.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member opens their QR card: their name and the QR image of their invite link are shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MyQRcodeTest {

    @Test
    public void theQrCardShowsTheMemberAndTheirCode() throws Exception {
        Member.logIn("13800138505", "secret505");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "myqrcode", "", new Bundle());
        MyQRcodeActivity card = Robolectric.buildActivity(MyQRcodeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = card.findViewById(R.id.my_nickname);
        Await.until(() -> "User 8505".contentEquals(name.getText()));
        Await.until(() -> ((ImageView) card.findViewById(R.id.my_qr_img)).getDrawable() != null);
        assertTrue(StandInApp.server.requests().contains("member_index&member_qrcode"));
    }
}
