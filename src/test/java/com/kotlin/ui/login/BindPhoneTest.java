package com.kotlin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kotlin.api.domain.login.LoginMessage;
import com.umeng.socialize.UMShareAPI;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.ui.PersonalInfoNewAty;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member changes the bound phone from the profile's phone row with a texted code; the profile then shows the new number.
 * The WeChat bind page (opened with the member's login message, as after a login) binds WeChat through its 去绑定 button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BindPhoneTest {
    private static final String NEW_PHONE = "13800138405";

    @Test
    public void aTextedCodeBindsTheNewPhoneAndWeChatIsBound() throws Exception {
        String key = Member.logIn("13800138404", "secret404");
        PersonalInfoNewAty profile = Robolectric.buildActivity(PersonalInfoNewAty.class).setup().get();
        TextView phone = profile.findViewById(R.id.tv_phone);
        Await.until(() -> "138****8404".contentEquals(phone.getText()));
        profile.findViewById(R.id.layout_phone).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        View page = bind.getWindow().getDecorView();
        Views.seen(page, R.id.ivBack);

        ((EditText) bind.findViewById(R.id.etPhoneNumber)).setText(NEW_PHONE);
        Views.tap(Views.find(page, Views.text(bind.getString(R.string.send_vcode))));
        Await.until(() -> StandInApp.server.smsCode(NEW_PHONE) != null);
        ((EditText) bind.findViewById(R.id.etPhoneCode)).setText(StandInApp.server.smsCode(NEW_PHONE));
        Views.tap(Views.find(page, Views.text(bind.getString(R.string.confirm))));
        Await.until(bind::isFinishing);

        String info = Member.post(key, "member_index&get_member_info");
        assertTrue(info, info.contains("\"member_mobile\":\"" + NEW_PHONE + "\""));
        PersonalInfoNewAty again = Robolectric.buildActivity(PersonalInfoNewAty.class).setup().get();
        Await.until(() -> "138****8405".contentEquals(((TextView) again.findViewById(R.id.tv_phone)).getText()));
        assertEquals("138****8405", ((TextView) again.findViewById(R.id.tv_phone)).getText().toString());

        BindWeChatActivity.Launcher.start(again, new LoginMessage(key, "", "", "", ""), false, false);
        BindWeChatActivity wx = Robolectric.buildActivity(BindWeChatActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        View wxPage = wx.getWindow().getDecorView();
        Views.seen(wxPage, R.id.ivBack);
        Map<String, String> profileOfWeChat = new HashMap<>();
        for (String field : new String[]{"openid", "name", "iconurl", "unionid", "gender", "province", "city", "country"}) {
            profileOfWeChat.put(field, field.equals("unionid") ? "union-8405" : "x");
        }
        UMShareAPI.setNextPlatformInfo(profileOfWeChat);
        Views.tap(Views.find(wxPage, Views.text(wx.getString(R.string.goto_bind_text))));
        Await.until(wx::isFinishing);
        String after = Member.post(key, "member_index&get_member_info");
        assertTrue(after, after.contains("\"member_wechat_bind\":\"1\""));
    }

    @Test
    public void typingTheCodeDuringTheCountdownKeepsTheCodeButtonOff() throws Exception {
        Member.logIn("13800138409", "secret409");
        PersonalInfoNewAty profile = Robolectric.buildActivity(PersonalInfoNewAty.class).setup().get();
        Await.until(() -> "138****8409".contentEquals(((TextView) profile.findViewById(R.id.tv_phone)).getText()));
        profile.findViewById(R.id.layout_phone).performClick();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        View page = bind.getWindow().getDecorView();
        TextView getCode = bind.findViewById(R.id.tvPhoneGetCode);

        ((EditText) bind.findViewById(R.id.etPhoneNumber)).setText("13800138410");
        Views.tap(Views.find(page, Views.text(bind.getString(R.string.send_vcode))));
        Await.until(() -> getCode.getText().toString().endsWith("s"));
        ((EditText) bind.findViewById(R.id.etPhoneCode)).setText(StandInApp.server.smsCode("13800138410"));

        // Typing the texted code mid-countdown must not let a tap ask for a second code.
        assertFalse(getCode.isClickable());
    }
}
