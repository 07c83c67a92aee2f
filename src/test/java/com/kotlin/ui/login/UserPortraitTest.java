package com.kotlin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kotlin.api.domain.login.LoginMessage;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member who logged in by phone gets the user portrait (as the login does), taps the man picture and a birth-year tag;
 * then, with no preference yet, the preference page opens: there the member picks a liked category and enters. The stand-in keeps gender, years and preference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class UserPortraitTest {

    @Test
    public void genderYearsAndPreferenceAreSaved() throws Exception {
        String key = Member.logIn("13800138406", "secret406");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMessage login = new LoginMessage(key, "", "", "", "");
        UserPortraitActivity.Companion.start(host, login, "phone", "", false);
        Intent next = shadowOf(host).getNextStartedActivity();
        UserPortraitActivity portrait = Robolectric.buildActivity(UserPortraitActivity.class, next).setup().get();
        View page = portrait.getWindow().getDecorView();

        for (int id : new int[]{R.id.ivBack, R.id.ivWoman, R.id.ivChoseWoman, R.id.ivChoseMan}) Views.seen(page, id);
        Views.tap(Views.seen(page, R.id.ivMan));
        RecyclerView years = portrait.findViewById(R.id.rvTag);
        Await.until(() -> Views.find(years, Views.text("90s后")) != null);
        Views.tap(Views.find(years, Views.text("90s后")));
        Views.tap(Views.find(page, Views.text(portrait.getString(R.string.enter_bz))));
        Await.until(() -> shadowOf(portrait).peekNextStartedActivity() != null);
        String info = Member.post(key, "member_index&get_member_info");
        assertTrue(info, info.contains("\"member_sex\":\"1\"") && info.contains("\"member_years\":\"90s\""));

        Intent preference = shadowOf(portrait).getNextStartedActivity();
        assertEquals(UserPreferenceActivity.class.getName(), preference.getComponent().getClassName());
        UserPreferenceActivity likes = Robolectric.buildActivity(UserPreferenceActivity.class, preference).setup().get();
        View likesPage = likes.getWindow().getDecorView();
        Await.until(() -> Views.find(likesPage, Views.text("Food")) != null);
        Views.tap(Views.find(likesPage, Views.text("Food")));
        Views.tap(Views.find(likesPage, Views.text(likes.getString(R.string.enter_bz))));
        Await.until(() -> memberInfo(key).contains("\"preference\":\"3\""));
    }

    @Test
    public void everyYearTagIsSeen() throws Exception {
        String key = Member.logIn("13800138416", "secret416");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserPortraitActivity.Companion.start(host, new LoginMessage(key, "", "", "", ""), "phone", "", false);
        UserPortraitActivity portrait = Robolectric.buildActivity(UserPortraitActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView years = portrait.findViewById(R.id.rvTag);
        Await.until(() -> Views.find(years, Views.text("90s后")) != null);
        for (String year : new String[]{"70s后", "80s后", "90s后", "00s后"}) {
            View tag = Views.find(years, Views.text(year));
            assertNotNull(year + " is not seen", tag);
            Views.seen((View) tag.getParent(), R.id.tv_year_tag);
        }
    }

    private static String memberInfo(String key) {
        try {
            return Member.post(key, "member_index&get_member_info");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
