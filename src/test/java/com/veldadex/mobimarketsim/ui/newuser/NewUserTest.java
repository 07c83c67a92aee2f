package com.veldadex.mobimarketsim.ui.newuser;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;

import android.content.Intent;
import android.view.View;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The new-user page lists the goods of the stand-in's new-user special. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class NewUserTest {

    @Test
    public void theNewUserPageShowsTheNewUserGoods() throws Exception {
        Member.logIn("13900190003", "secret3");
        // Nothing in the app starts the new-user pages (is_new links open SpecialActivity); they are registered and run when started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserActivity.class).putExtra("special_id", "3");
        NewUserActivity page = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        Await.until(() -> find(root, text("Pulse Wireless Earbuds")) != null && find(root, text("Cotton Bath Towel")) != null);
    }
}
