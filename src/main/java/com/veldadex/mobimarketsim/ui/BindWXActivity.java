package com.veldadex.mobimarketsim.ui;

import android.app.Activity;
import android.os.Bundle;

import com.kotlin.api.domain.login.LoginMessage;
import com.kotlin.ui.login.BindWeChatActivity;
import com.kotlin.utils.SpPrefsUtils;
import com.veldadex.mobimarketsim.common.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the older login screens (Login, Loginphone, RegisterPro) to WeChat binding after a
 * login. They pass the login answer as a JSON string ("loginMsg", user fields under "datas"),
 * plus "needPortrait" and "sex"; the binding itself is done by the Kotlin BindWeChatActivity,
 * which is opened with the same user and flags, and this screen closes at once.
 */
public class BindWXActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject datas = null;
        try {
            datas = new JSONObject(String.valueOf(getIntent().getStringExtra("loginMsg"))).optJSONObject("datas");
        } catch (JSONException ignored) {
        }
        if (datas == null) {
            datas = new JSONObject();
        }
        LoginMessage message = new LoginMessage(
                datas.optString("key"),
                datas.optString("user_avatar", ""),
                datas.optString("userid"),
                datas.optString("username"),
                AppPrefs.getInstance(this).getUserType());
        BindWeChatActivity.Launcher.start(this, message,
                getIntent().getBooleanExtra("needPortrait", false),
                SpPrefsUtils.getValue("need_preference", false),
                getIntent().getStringExtra("sex"));
        finish();
    }
}
