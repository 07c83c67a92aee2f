package com.veldadex.mobimarketsim.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kotlin.page.FromPageInfo;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.veldadex.mobimarketsim.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An H5 page opened from a banner calls the app through its JS bridge: open a goods page, log in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class JsBridgeTest {

    @Test
    public void thePagesBridgeCallsOpenTheNativeGoodsPageAndLogin() throws Exception {
        String page = StandInApp.server.baseUrl() + "h5/newbie";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpActivity(home, new JumpConfig("url", page, null, new FromPageInfo("home", "", "home_banner_4")));
        JsWebviewActivity web = Robolectric.buildActivity(JsWebviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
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
}
