package com.kotlin.ui.contactus;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kotlin.page.FromPageInfo;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user opens contact us from settings, sees the service phone and hours, and dials the number after confirming; the QR
 * tabs show, and a QR code saved from its long-press dialog goes to the gallery (Cancel saves nothing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ContactUsTest {

    private static ContactUsActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ContactUsActivity.ContactUsLauncher.launch(from, new FromPageInfo(""));
        return Robolectric.buildActivity(ContactUsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void servicePhoneIsShownAndDialledAfterConfirming() throws Exception {
        ContactUsActivity screen = open();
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

    @Test
    public void theQrTabsShowAndSavingOnePutsItInTheGalleryButCancelDoesNot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContactUsActivity screen = open();
        View root = screen.getWindow().getDecorView();
        Await.until(() -> find(root, text("WeChat")) != null && find(root, text("Official account")) != null);

        View tab = find(root, text("WeChat"));
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        Await.until(() -> pager.getCurrentItem() == 1);
        View qr = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).requireView().findViewById(R.id.ivQrImg);

        qr.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSaveImage).performClick();
        Await.until(() -> shadowOf(screen.getContentResolver()).getInsertStatements().size() == 1);
        // Cancel closes the dialog without saving (the picture is cached now, so a save would land at once).
        qr.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(screen.getContentResolver()).getInsertStatements().size());
    }
}
