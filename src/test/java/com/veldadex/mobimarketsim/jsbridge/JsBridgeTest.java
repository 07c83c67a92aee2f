package com.veldadex.mobimarketsim.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.utils.JumpConfig;
import com.veldadex.mobimarketsim.Await;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.Member;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.ui.ClassificationAc;
import com.veldadex.mobimarketsim.ui.GameJsWebView;
import com.veldadex.mobimarketsim.ui.ScoreInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import android.view.View;
import android.widget.ImageView;
import com.veldadex.mobimarketsim.Views;

/** An H5 page opened from a banner calls the app through its JS bridge: open a goods page, log in; an H5 game refreshes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class JsBridgeTest {

    @Test
    public void thePagesBridgeCallsOpenTheNativeGoodsPageAndLogin() throws Exception {
        String page = StandInApp.server.baseUrl() + "h5/newbie";
        JsWebviewActivity web = Links.open(JsWebviewActivity.class, new JumpConfig("url", page, null, new FromPageInfo("home", "", "home_banner_4")));
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith(page + "?device_id="));

        // The page's script reaches the app through the object the bridge put into the page.
        BridgeWebView.NativeSide bridge = (BridgeWebView.NativeSide) shadowOf(web.webView).getJavascriptInterface("__BridgeNative");
        bridge.send("appFunc_Jump2GoodsDetail", "100301", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent goods = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("100301", goods.getStringExtra("goods_id_key"));

        bridge.send("appFunc_Jump2Login", "{\"fromPageId\":\"h5_newbie\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginDefaultActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePagesClassifyJumpShowsTheCategoriesAndItsLoadingDialogGoesAway() throws Exception {
        String page = StandInApp.server.baseUrl() + "h5/newbie";
        JsWebviewActivity web = Links.open(JsWebviewActivity.class, new JumpConfig("url", page, null, new FromPageInfo("home", "", "home_banner_4")));
        ((BridgeWebView.NativeSide) shadowOf(web.webView).getJavascriptInterface("__BridgeNative")).send("appFunc_Jump2Classify", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(ClassificationAc.class.getName(), open.getComponent().getClassName());
        ClassificationAc classify = Robolectric.buildActivity(ClassificationAc.class, open).setup().get();

        // The stand-in answers the first category's child list with 504001 (nothing below it): the chain stops there,
        // and the loading dialog shown for the top-level list goes away with it.
        ListView categories = classify.findViewById(R.id.listView1);
        Await.until(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGamePageRefreshedThroughItsBridgeShowsItsPageAgain() throws Exception {
        // A downloaded H5 game lies in the app's folder on the external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Bazirim/games/tap");
        assertTrue(dir.mkdirs());
        String html = "<html><body>Tap game</body></html>";
        Files.write(new File(dir, "index.html").toPath(), html.getBytes(StandardCharsets.UTF_8));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameJsWebView.class)
                .putExtra("file_path", "games/tap").putExtra("file_name", "index.html");
        GameJsWebView game = Robolectric.buildActivity(GameJsWebView.class, open).setup().get();
        BridgeWebView web = game.findViewById(R.id.webView);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

        ((BridgeWebView.NativeSide) shadowOf(web).getJavascriptInterface("__BridgeNative")).send("appFunc_Refresh", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aGamePageReadsItsOwnFilesButGetsNoUniversalAccess() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Bazirim/games/jump");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "index.html").toPath(), "<html><body>Jump game</body></html>".getBytes(StandardCharsets.UTF_8));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameJsWebView.class)
                .putExtra("file_path", "games/jump").putExtra("file_name", "index.html");
        BridgeWebView web = Robolectric.buildActivity(GameJsWebView.class, open).setup().get().findViewById(R.id.webView);
        assertTrue(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void theH5PagesBackButtonShowsAndClosesThePage() throws Exception {
        String page = StandInApp.server.baseUrl() + "h5/newbie";
        JsWebviewActivity web = Links.open(JsWebviewActivity.class, new JumpConfig("url", page, null, new FromPageInfo("home", "", "home_banner_4")));
        Views.tap(back(web, R.id.btn_2));
        assertTrue(web.isFinishing());

        // The score rule's page, opened with a tag and a title as the score screen opens it, has the grey bar.
        Intent rule = new Intent(RuntimeEnvironment.getApplication(), JsWebviewActivity.class).putExtra("url", page)
                .putExtra("tag", "score_instruction").putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.integral_rule));
        JsWebviewActivity grey = Robolectric.buildActivity(JsWebviewActivity.class, rule).setup().get();
        assertTrue(Views.find(grey.getWindow().getDecorView(), Views.text(grey.getString(R.string.integral_rule))) != null);
        Views.tap(back(grey, R.id.btn_2_gray_bar));
        assertTrue(grey.isFinishing());
    }

    @Test
    public void anH5PageShowsTheNetworkLostLineOnlyWhenItFailsAndItsRetryReloads() throws Exception {
        String page = StandInApp.server.baseUrl() + "h5/newbie";
        JsWebviewActivity web = Links.open(JsWebviewActivity.class, new JumpConfig("url", page, null, new FromPageInfo("home", "", "home_banner_4")));
        View screen = web.getWindow().getDecorView();
        shadowOf(web.webView).performSuccessfulPageLoadClientCallbacks();
        assertNull(Views.find(screen, v -> (v.getId() == R.id.tvErrorText || v.getId() == R.id.ivRetry) && v.isShown()));

        // The network drops while the page loads: nothing is loaded, the line and the retry show.
        String url = shadowOf(web.webView).getLastLoadedUrl();
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        ReflectionHelpers.setField(shadowOf(web.webView), "lastUrl", null);
        Views.seen(screen, R.id.tvErrorText);
        Views.tap(Views.seen(screen, R.id.ivRetry));
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        assertNull(Views.find(screen, v -> v.getId() == R.id.tvErrorText && v.isShown()));
    }

    @Test
    public void thePointsPagesQuestionMarkOpensTheStandInsScoreRulePage() throws Exception {
        Member.logIn("13800138442", "secret442");
        ScoreInfo points = Robolectric.buildActivity(ScoreInfo.class).setup().get();
        Views.tap(Views.seen(points.getWindow().getDecorView(), R.id.to_rule));
        JsWebviewActivity rule = Robolectric.buildActivity(JsWebviewActivity.class, shadowOf(points).getNextStartedActivity()).setup().get();
        String url = shadowOf(rule.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInApp.server.baseUrl() + "h5/score_instruction?"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    /** The page's back button as a user sees it: shown, with its picture and a size. */
    private static View back(JsWebviewActivity web, int id) {
        View back = Views.find(web.getWindow().getDecorView(), v -> v.getId() == id && v.isShown() && ((ImageView) v).getDrawable() != null);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        return back;
    }
}
