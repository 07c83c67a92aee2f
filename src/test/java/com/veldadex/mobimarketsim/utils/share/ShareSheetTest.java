package com.veldadex.mobimarketsim.utils.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kotlin.page.FromPageInfo;
import com.kotlin.utils.JumpConfig;
import com.umeng.socialize.ShareAction;
import com.veldadex.mobimarketsim.Links;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.StandInApp;
import com.veldadex.mobimarketsim.jsbridge.BridgeWebView;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An H5 page asks to share itself; the user picks WeChat in the share sheet and is told it was shared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ShareSheetTest {

    @Test
    public void sharingToWeChatFromTheSheetReportsSuccess() throws Exception {
        String page = StandInApp.server.baseUrl() + "h5/invite";
        JsWebviewActivity web = Links.open(JsWebviewActivity.class, new JumpConfig("url", page, null, new FromPageInfo("home")));
        ((BridgeWebView.NativeSide) shadowOf(web.webView).getJavascriptInterface("__BridgeNative")).send("appFunc_Shared",
                "{\"url\":\"" + page + "\",\"title\":\"Invite friends\",\"content\":\"Get a voucher\",\"fromPageId\":\"h5_invite\"}", "");
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ShareAction.setNextResult(ShareAction.Result.SUCCESS);
        sheet.getContentView().findViewById(R.id.llShareWX).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent);
        assertEquals(web.getString(R.string.share_weixin_success_text), toast.getText().toString());
    }
}
