package com.veldadex.mobimarketsim.ui.help;

import static com.veldadex.mobimarketsim.Views.find;
import static com.veldadex.mobimarketsim.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.Views;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.utils.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The help centre lists the stand-in's help articles; tapping one opens the article's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class HelpCenterTest {

    @Test
    public void tappingAnArticleOpensItsPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.openRoute(host, "helpcenter", "", new Bundle());
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = help.getWindow().getDecorView();
        Await.until(() -> find(root, text("When will my order ship?")) != null);

        View article = find(root, text("When will my order ship?"));
        assertTrue(article.getHeight() > 0);
        Views.tap(article);
        JsWebviewActivity page = Robolectric.buildActivity(JsWebviewActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("When will my order ship?", page.getIntent().getStringExtra("title"));
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("article_show.html?article_id=1&"));
    }
}
