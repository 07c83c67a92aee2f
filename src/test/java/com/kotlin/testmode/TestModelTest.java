package com.kotlin.testmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.veldadex.mobimarketsim.AppConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.ui.help.HelpCenterActivity;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** In a test build, six taps on the help centre's title open test mode; switching to the test server saves the API address the app reads at start, and the app restarts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class TestModelTest {

    @After
    public void releaseBuild() {
        AppConfig.testModeSwitch = "";
    }

    @Test
    public void switchingTheApiAddressSavesItForTheNextStart() throws Exception {
        AppConfig.testModeSwitch = "1";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "helpcenter", "", new Bundle());
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The page's own load answers first: left in flight, it fails when the next test's stand-in starts and makes
        // this finished page the context of the app's shared toast, which then shows nothing.
        Await.until(() -> ((ViewGroup) help.findViewById(R.id.help_content_layout)).getChildCount() > 0);
        for (int i = 0; i < 6; i++) help.findViewById(com.sdk.R.id.title).performClick();

        TestModelActivity test = Robolectric.buildActivity(TestModelActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        // The current (stand-in) address shows in the custom field, which wins over the choices: the user clears it.
        ((EditText) test.findViewById(R.id.etCustomApi)).setText("");
        test.findViewById(R.id.rbTestApi).performClick();
        test.findViewById(R.id.btnModifyApi).performClick();
        Await.until(() -> test.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment") != null
                && ((DialogFragment) test.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment")).getView() != null);
        ((DialogFragment) test.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment")).getView()
                .findViewById(R.id.tvPositive).performClick();

        assertEquals("http://test.shop.example/mobile_app/", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_bazirim_kotlin", Context.MODE_PRIVATE).getString("test_model_api_url", ""));
        // Half a second later the screen relaunches the app in a new task and ends the process; MyApplication reads the address in the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
