package com.kotlin.ui.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Log in with phone and SMS code on the code-login screen, as the user does it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LoginTest {
    private static final String PHONE = "13800138000";

    private PhoneVerificationCodeLoginActivity requestCode() throws Exception {
        PhoneVerificationCodeLoginActivity screen =
                Robolectric.buildActivity(PhoneVerificationCodeLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etLoginPhone)).setText(PHONE);
        screen.findViewById(R.id.tvGetCode).performClick();
        Await.until(() -> StandInApp.server.smsCode(PHONE) != null);
        ((CheckBox) screen.findViewById(R.id.cbProto)).setChecked(true);
        return screen;
    }

    @Test
    public void theTextedCodeLogsTheMemberIn() throws Exception {
        PhoneVerificationCodeLoginActivity screen = requestCode();
        ((EditText) screen.findViewById(R.id.etSmsCode)).setText(StandInApp.server.smsCode(PHONE));
        screen.findViewById(R.id.tvLogin).performClick();
        Await.until(() -> AppPrefs.getInstance(screen).isLoggedIn());
        assertFalse(AppPrefs.getInstance(screen).getUserId().isEmpty());
        assertTrue(StandInApp.server.requests().stream().anyMatch(r -> r.contains("login&code_login")));
    }

    @Test
    public void aWrongCodeLeavesTheMemberLoggedOut() throws Exception {
        PhoneVerificationCodeLoginActivity screen = requestCode();
        ((EditText) screen.findViewById(R.id.etSmsCode)).setText("000000x");
        screen.findViewById(R.id.tvLogin).performClick();
        Await.until(() -> StandInApp.server.requests().stream().anyMatch(r -> r.contains("login&code_login")));
        Await.until(() -> screen.findViewById(R.id.tvLogin).isEnabled());
        assertFalse(AppPrefs.getInstance(screen).isLoggedIn());
    }
}
