package com.veldadex.mobimarketsim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kotlin.ui.privacysetting.PrivacySettingActivity;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.common.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From Settings (reached from the personal tab) a member logs out, the language switch restarts Main in the other language,
 * the update row says there is no new version, and privacy settings list their permission rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SettingTest {

    @Test
    public void loggingOutLeavesTheMemberLoggedOut() throws Exception {
        String key = Member.logIn("13800138403", "secret403");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        Await.until(() -> main.findViewById(R.id.ivSetting) != null);
        main.findViewById(R.id.ivSetting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), open.getComponent().getClassName());
        Setting setting = Robolectric.buildActivity(Setting.class, open).setup().get();
        TextView logout = setting.findViewById(R.id.tvLogout);
        Await.until(() -> setting.getString(R.string.setting_logout).contentEquals(logout.getText())
                && "User 8403".contentEquals(((TextView) setting.findViewById(R.id.setting_user_name)).getText()));

        logout.performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Views.find(confirm, Views.text(setting.getString(R.string.cancel))));
        Views.clickable(Views.find(confirm, Views.text(setting.getString(R.string.button_ensure)))).performClick();
        Await.until(() -> !AppPrefs.getInstance(setting).isLoggedIn());
        assertTrue(AppPrefs.getInstance(setting).getUserKey().isEmpty());
        String reply = Member.post(key, "member_index&get_member_info");
        assertTrue(reply, reply.contains("\"status_code\":\"102002\""));
    }

    @Test
    public void theLanguageSwitchRestartsMainWithTheOtherLanguagesTexts() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The home feed's flash-sale countdown labels its hours in the first language (type 0).
        Await.until(() -> Views.find(main.getWindow().getDecorView(), Views.text(main.getString(R.string.hour_wei))) != null);
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        Await.until(() -> main.findViewById(R.id.ivSetting) != null);
        main.findViewById(R.id.ivSetting).performClick();
        Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The user reads the language row and taps it where it is shown.
        Views.tap(Views.find(setting.getWindow().getDecorView(), Views.text(setting.getString(R.string.change_language_text))));
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        Main again = Robolectric.buildActivity(Main.class, restart).setup().get();
        assertEquals("zh", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        View root = again.getWindow().getDecorView();
        Await.until(() -> Views.find(root, Views.text(again.getString(R.string.hour))) != null);
        assertNull(Views.find(root, Views.text(again.getString(R.string.hour_wei))));
    }

    @Test
    public void theUpdateRowSaysThereIsNoNewVersionAndPrivacySettingsListTheirRows() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        Await.until(() -> main.findViewById(R.id.ivSetting) != null);
        main.findViewById(R.id.ivSetting).performClick();
        Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Await.until(() -> StandInApp.server.requests().contains("index&get_android_version_info"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本V9.16.2", ((TextView) setting.findViewById(R.id.setting_relese_number)).getText().toString());

        setting.findViewById(R.id.llPrivacySettingContainer).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(PrivacySettingActivity.class.getName(), open.getComponent().getClassName());
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class, open).setup().get();
        View root = privacy.getWindow().getDecorView();
        for (int name : new int[]{R.string.call_phone_permission_request_text, R.string.location_permission_request_text,
                R.string.camera_permission_request_text, R.string.voice_permission_request_text, R.string.gallery_permission_request_text,
                R.string.contact_permission_request_text, R.string.storage_permission_request_text, R.string.device_permission_request_text}) {
            assertNotNull(privacy.getString(name), Views.find(root, Views.text(privacy.getString(name))));
        }
    }
}
