package com.kotlin.room.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kotlin.page.FromPageInfo;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.GoodsPage;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.jsbridge.BridgeWebView;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A goods page seen is kept in the Room browse history, which an H5 page reads back through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BrowseHistoryStoreTest {

    @Test
    public void aGoodsSeenIsInTheBrowseHistoryAnH5PageReads() throws Exception {
        GoodsPage.open("100301", "Bass Cube Speaker");

        String page = StandInApp.server.baseUrl() + "h5/guess";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("url", page, null, new FromPageInfo("home")));
        JsWebviewActivity web = Robolectric.buildActivity(JsWebviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The page finishes loading and the bridge script is in: answers to the page go out from here on.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, page);
        shadowOf(web.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");

        ((BridgeWebView.NativeSide) shadowOf(web.webView).getJavascriptInterface("__BridgeNative"))
                .send("appFunc_GetGoodsBrowseHistory", "20", "js_1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.WebViewJavascriptBridge._response(\"js_1\",\"[\\\"100301\\\"]\");",
                shadowOf(web.webView).getLastEvaluatedJavascript());
    }
}
