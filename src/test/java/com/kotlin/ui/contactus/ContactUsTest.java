package com.kotlin.ui.contactus;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A user opens contact us from settings, sees the service phone and hours, and dials the number after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ContactUsTest {

    @Test
    public void servicePhoneIsShownAndDialledAfterConfirming() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ContactUsActivity.ContactUsLauncher.launch(from, new FromPageInfo(""));
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        Await.until(() -> find(root, text("400-000-0000")) != null);
        Await.until(() -> find(root, text("09:00-21:00")) != null);

        find(root, v -> v.getId() == R.id.buttonDial && v.isShown()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();

        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
