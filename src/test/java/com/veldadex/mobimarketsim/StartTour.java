package com.veldadex.mobimarketsim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the program from its launcher against the API stand-in, walks the start
 * (privacy, splash ad, Main) and Main's five tabs, and prints each screen's visible texts. With
 * -Drobolectric.graphicsMode=NATIVE on a machine whose native runtime draws (x86_64), it also writes a PNG of
 * each screen to target/start-tour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartTour {
    private final File out = new File("target/start-tour");

    @Test
    public void tour() throws Exception {
        out.mkdirs();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("1-privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent toAd = shadowOf(splash).getNextStartedActivity();
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, toAd).setup().get();
        show("2-advertisement", ad);
        Await.until(() -> shadowOf(ad).peekNextStartedActivity() != null);
        Main main = Robolectric.buildActivity(Main.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            show("3-main-tab" + i, main);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void show(String name, Activity activity) throws Exception {
        settle();
        show(name, activity.getWindow().getDecorView());
    }

    private void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " ==" + texts);
        boolean draws = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))
                && "amd64".equals(System.getProperty("os.arch"));
        if (draws && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
