package com.kotlin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.ui.RegisterPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and SMS code (or password) on the login screens, as the user does it, against the stand-in. */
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

    @Test
    public void aGuardedTapOpensLoginWhereANewPhoneRegistersWithItsTextedCode() throws Exception {
        String phone = "13900170001";
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        Await.until(() -> main.findViewById(R.id.tvNickName) != null
                && main.getString(R.string.login_register).contentEquals(((TextView) main.findViewById(R.id.tvNickName)).getText()));
        main.findViewById(R.id.tvNickName).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginDefaultActivity.class.getName(), open.getComponent().getClassName());
        LoginDefaultActivity login = Robolectric.buildActivity(LoginDefaultActivity.class, open).setup().get();

        ((EditText) login.findViewById(R.id.etLoginPhone)).setText(phone);
        login.findViewById(R.id.tvGetCode).performClick();
        Await.until(() -> StandInApp.server.smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.etSmsCode)).setText(StandInApp.server.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cbProto)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        Await.until(() -> AppPrefs.getInstance(login).isLoggedIn());
        String info = Member.post(AppPrefs.getInstance(login).getUserKey(), "member_index&get_member_info");
        assertTrue(info, info.contains("\"member_mobile\":\"" + phone + "\""));
    }

    @Test
    public void theRegisterScreenRegistersANewPhoneWithoutPuttingThePasswordInTheAddress() throws Exception {
        String phone = "13900170003";
        RegisterPro screen = Robolectric.buildActivity(RegisterPro.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterPro.class).putExtra("type", "1")).setup().get();
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        Await.until(() -> screen.findViewById(R.id.txt_verification_code).hasOnClickListeners());
        screen.findViewById(R.id.txt_verification_code).performClick();
        Await.until(() -> StandInApp.server.smsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.verification_code)).setText(StandInApp.server.smsCode(phone));
        ((EditText) screen.findViewById(R.id.password)).setText("first1234");
        ((EditText) screen.findViewById(R.id.repassword)).setText("first1234");
        ((CheckBox) screen.findViewById(R.id.cb_proto)).setChecked(true);
        screen.findViewById(R.id.ll_register_container).performClick();
        // The app logs each request's address: the password travels in the form body, not there.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("first1234")));
        // The stand-in registers the member with it (its answer goes on to the app's local cart tables, not made here).
        for (int i = 0; i < 1500 && !StandInApp.server.requests().contains("member_mobile&mobile_register"); i++) Thread.sleep(20);
        String reply = Member.post("", "login&index", "username", phone, "password", "first1234", "client", "android");
        assertTrue(reply, reply.contains("\"status_code\":\"102001\""));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        StandInApp.server.login("13900170002", "right1234");
        LoginDefaultActivity login = Robolectric.buildActivity(LoginDefaultActivity.class).setup().get();
        login.findViewById(R.id.tvSwitchLoginMode).performClick();
        ((EditText) login.findViewById(R.id.etLoginPhone)).setText("13900170002");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("wrong1234");
        ((CheckBox) login.findViewById(R.id.cbProto)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        // The answer has come once the button takes taps again; an earlier test's late request may have shown a toast of its own.
        Await.until(() -> login.findViewById(R.id.tvLogin).isEnabled());
        assertTrue(ShadowToast.showedCustomToast("Wrong phone number or password", R.id.tvToastContent));
        assertFalse(AppPrefs.getInstance(login).isLoggedIn());
        // The member gives up with the back arrow the page shows.
        View back = Views.find(login.getWindow().getDecorView(), v -> v.getId() == R.id.ivBack && v.isShown());
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0 && ((ImageView) back).getDrawable() != null);
        Views.tap(back);
        assertTrue(login.isFinishing());
    }
}
