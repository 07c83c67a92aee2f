package com.kotlin.thirdpart.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.kotlin.ui.login.PhoneVerificationCodeLoginActivity;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.ui.Setting;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Logging in ties the member's push alias to the device; logging out in the settings unties it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PushAliasTest {

    @Test
    public void loginSetsTheMembersPushAliasAndLogoutDeletesIt() throws Exception {
        String phone = "13800138806";
        PhoneVerificationCodeLoginActivity login = Robolectric.buildActivity(PhoneVerificationCodeLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginPhone)).setText(phone);
        login.findViewById(R.id.tvGetCode).performClick();
        Await.until(() -> StandInApp.server.smsCode(phone) != null);
        ((CheckBox) login.findViewById(R.id.cbProto)).setChecked(true);
        ((EditText) login.findViewById(R.id.etSmsCode)).setText(StandInApp.server.smsCode(phone));
        login.findViewById(R.id.tvLogin).performClick();
        Await.until(() -> AppPrefs.getInstance(login).isLoggedIn());

        // The alias is set 10 s after login; the stand-in on loopback is not the production server, hence TEST.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return JPushInterface.getCurrentAlias() != null;
        });
        assertEquals("BAZIRIM_MESSAGE_TEST_" + AppPrefs.getInstance(login).getUserId(), JPushInterface.getCurrentAlias());

        Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
        settings.findViewById(R.id.tvLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Await.until(() -> !AppPrefs.getInstance(settings).isLoggedIn());
        assertNull(JPushInterface.getCurrentAlias());
    }
}
