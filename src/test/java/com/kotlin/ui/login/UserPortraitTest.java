package com.kotlin.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

/** A member opens the user portrait from the H5 page (as the JS bridge does), picks gender and birth years; the stand-in keeps both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class UserPortraitTest {

    @Test
    public void genderAndYearsAreSaved() throws Exception {
        String key = Member.logIn("13800138406", "secret406");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserPortraitActivity.Companion.start(host, null, "", "", true);
        Intent next = shadowOf(host).getNextStartedActivity();
        UserPortraitActivity portrait = Robolectric.buildActivity(UserPortraitActivity.class, next).setup().get();

        portrait.findViewById(R.id.ivMan).performClick();
        RecyclerView years = portrait.findViewById(R.id.rvTag);
        Await.until(() -> Views.find(years, Views.text("90s后")) != null);
        ((View) Views.find(years, Views.text("90s后")).getParent()).performClick();
        portrait.findViewById(R.id.btEnter).performClick();
        Await.until(portrait::isFinishing);

        String info = Member.post(key, "member_index&get_member_info");
        assertTrue(info, info.contains("\"member_sex\":\"1\"") && info.contains("\"member_years\":\"90s\""));
    }
}
