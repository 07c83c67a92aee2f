package com.kotlin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member who forgot the password resets it from the login screen with a texted code, then logs in with the new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ForgetPasswordTest {
    private static final String PHONE = "13800138407";

    @Test
    public void aTextedCodeResetsThePassword() throws Exception {
        StandInApp.server.login(PHONE, "forgotten1");
        LoginDefaultActivity login = Robolectric.buildActivity(LoginDefaultActivity.class).setup().get();
        login.findViewById(R.id.tvSwitchLoginMode).performClick();
        login.findViewById(R.id.tvForgetPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassWordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPassWordActivity screen = Robolectric.buildActivity(ForgetPassWordActivity.class, next).setup().get();

        ((EditText) screen.findViewById(R.id.etPhone)).setText(PHONE);
        // The number is checked as registered before the code button takes taps.
        Await.until(() -> screen.findViewById(R.id.tvVerificationCode).hasOnClickListeners());
        screen.findViewById(R.id.tvVerificationCode).performClick();
        Await.until(() -> StandInApp.server.smsCode(PHONE) != null);
        ((EditText) screen.findViewById(R.id.etVerificationCode)).setText(StandInApp.server.smsCode(PHONE));
        ((EditText) screen.findViewById(R.id.etPassword)).setText("remember2");
        ((EditText) screen.findViewById(R.id.etRepassword)).setText("remember2");
        screen.findViewById(R.id.viewRegisterContainer).performClick();
        Await.until(screen::isFinishing);

        String reply = Member.post("", "login&index", "username", PHONE, "password", "remember2", "client", "android");
        assertTrue(reply, reply.contains("\"status_code\":\"102001\""));
    }

    @Test
    public void aFailedResetLetsTheMemberAskForANewCode() throws Exception {
        StandInApp.server.login("13800138408", "forgotten1");
        ForgetPassWordActivity screen = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.etPhone)).setText("13800138408");
        Await.until(() -> screen.findViewById(R.id.tvVerificationCode).hasOnClickListeners());
        screen.findViewById(R.id.tvVerificationCode).performClick();
        Await.until(() -> ((TextView) screen.findViewById(R.id.tvVerificationCode)).getText().toString().endsWith("s"));
        // Each field is focused before it is typed into, as a tap does; the second password is mistyped, so the reset
        // is refused while the code countdown runs.
        typeInto(screen, R.id.etVerificationCode, StandInApp.server.smsCode("13800138408"));
        typeInto(screen, R.id.etPassword, "remember2");
        typeInto(screen, R.id.etRepassword, "remember3");
        screen.findViewById(R.id.viewRegisterContainer).performClick();
        Await.until(() -> screen.findViewById(R.id.viewRegisterContainer).isEnabled());

        Await.until(() -> screen.findViewById(R.id.tvVerificationCode).hasOnClickListeners());
    }

    private static void typeInto(ForgetPassWordActivity screen, int id, String text) {
        EditText box = screen.findViewById(id);
        box.requestFocus();
        box.setText(text);
    }
}
