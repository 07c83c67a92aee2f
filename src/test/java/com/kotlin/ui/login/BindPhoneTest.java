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
import com.veldadex.mobimarketsim.ui.PersonalInfoNewAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member changes the bound phone from the profile's phone row with a texted code; the profile then shows the new number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BindPhoneTest {
    private static final String NEW_PHONE = "13800138405";

    @Test
    public void aTextedCodeBindsTheNewPhone() throws Exception {
        String key = Member.logIn("13800138404", "secret404");
        PersonalInfoNewAty profile = Robolectric.buildActivity(PersonalInfoNewAty.class).setup().get();
        TextView phone = profile.findViewById(R.id.tv_phone);
        Await.until(() -> "138****8404".contentEquals(phone.getText()));
        profile.findViewById(R.id.layout_phone).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();

        ((EditText) bind.findViewById(R.id.etPhoneNumber)).setText(NEW_PHONE);
        bind.findViewById(R.id.tvPhoneGetCode).performClick();
        Await.until(() -> StandInApp.server.smsCode(NEW_PHONE) != null);
        ((EditText) bind.findViewById(R.id.etPhoneCode)).setText(StandInApp.server.smsCode(NEW_PHONE));
        bind.findViewById(R.id.tvBindPhoneCommit).performClick();
        Await.until(bind::isFinishing);

        String info = Member.post(key, "member_index&get_member_info");
        assertTrue(info, info.contains("\"member_mobile\":\"" + NEW_PHONE + "\""));
        PersonalInfoNewAty again = Robolectric.buildActivity(PersonalInfoNewAty.class).setup().get();
        Await.until(() -> "138****8405".contentEquals(((TextView) again.findViewById(R.id.tv_phone)).getText()));
        assertEquals("138****8405", ((TextView) again.findViewById(R.id.tv_phone)).getText().toString());
    }
}
