package com.veldadex.mobimarketsim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.kotlin.ui.advertisement.AdvertisementActivity;
import com.kotlin.ui.splash.SplashActivity;
import com.veldadex.busiya.mytabbar.JPTabBar;
import com.veldadex.mobimarketsim.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The way in by touch from the start on a 360 x 740 dp phone: the privacy dialog, Main's five tabs and the sign-in screen
 * that the personal tab opens. On each, every shown control (a view that takes a click) that shows something is more than
 * 0 px, shows its middle on the screen unless a list, a scroll view or a header that scrolls away holds it, and is
 * what a touch there reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h740dp-xhdpi")
public class StartWalkTest {

    @Test
    public void eachControlOnTheWayInIsSeenAndTakesATouch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertUsable("privacy", privacy.getWindow().getDecorView());
        Views.tap(privacy.findViewById(R.id.tv_agree));
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Await.until(() -> shadowOf(ad).peekNextStartedActivity() != null);
        Main main = Robolectric.buildActivity(Main.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            Views.tap(tabs.getChildAt(i));
            assertUsable("tab " + i, settle(main));
        }
        Views.tap(Views.clickable(Views.walk(main.getWindow().getDecorView(), Views.text("登录/注册"))));
        Activity signIn = Robolectric.buildActivity(Class.forName(shadowOf(main).peekNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class), shadowOf(main).getNextStartedActivity()).setup().get();
        assertUsable("sign-in", settle(signIn));
    }

    private static View settle(Activity screen) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return screen.getWindow().getDecorView();
    }

    private static void assertUsable(String screen, View root) {
        StringBuilder faults = new StringBuilder();
        check(root, root, false, faults);
        assertEquals(screen, "", faults.toString());
    }

    private static void check(View root, View v, boolean scrolls, StringBuilder faults) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.hasOnClickListeners() && showsSomething(v)) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
            Rect seen = new Rect();
            boolean onScreen = v.getGlobalVisibleRect(seen) && seen.contains((int) x, (int) y);
            if (v.getWidth() == 0 || v.getHeight() == 0) faults.append('\n').append(name).append(" is 0 px");
            else if (!onScreen && !scrolls) faults.append('\n').append(name).append(" is off the screen");
            else if (onScreen && !within(touched(root, x, y), v)) faults.append('\n').append(name).append(" is not reached by a touch");
        }
        if (v instanceof ViewGroup) {
            boolean holds = scrolls || v instanceof ScrollView || v instanceof NestedScrollView || v instanceof RecyclerView
                    || v instanceof ViewPager || v instanceof AppBarLayout;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(root, ((ViewGroup) v).getChildAt(i), holds, faults);
        }
    }

    /** A text, an image or a child that does: an empty load-more footer shows nothing and takes no room. */
    private static boolean showsSomething(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return true;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsSomething(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** The view a touch at (x, y) goes to, as each ViewGroup hands it on: the topmost child under it that takes it first. */
    private static View touched(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = touched(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        return v.isClickable() ? v : null;
    }

    private static boolean within(View hit, View control) {
        for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == control) return true;
        return false;
    }
}
