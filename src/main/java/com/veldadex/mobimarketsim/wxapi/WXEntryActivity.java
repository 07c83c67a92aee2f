/*
 * Handles requests that WeChat sends to this activity after the base callback has processed them.
 * A show-message request whose extension string is JSON with a target type is turned into an
 * in-app jump through JumpRouter, with the source page attached when it is present.
 */
package com.veldadex.mobimarketsim.wxapi;

import android.text.TextUtils;

import com.kotlin.page.FromPageInfo;
import com.kotlin.utils.JumpConfig;
import com.kotlin.utils.JumpRouter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        // Only show-message requests lead to a jump; every other request type gets only the base
        // handling.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (req instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req realReq = (ShowMessageFromWX.Req) req;
                WXMediaMessage message = realReq.message;
                String messageExt = message.messageExt;
                try {
                    // A messageExt that is not valid JSON throws here and is caught below, so no
                    // page opens.
                    JSONObject jsonObject = new JSONObject(messageExt);
                    // optString gives an empty string for a missing key, so a payload without
                    // targetType does nothing.
                    if (TextUtils.isEmpty(jsonObject.optString("targetType"))) {
                        return;
                    }
                    FromPageInfo fromPageInfo = null;
                    if (!TextUtils.isEmpty(jsonObject.optString("fromPageId"))) {
                        fromPageInfo = new FromPageInfo(jsonObject.optString("fromPageId"), jsonObject.optString("fromPageValue"), jsonObject.optString("fromSeatId"));
                    }
                    // Without fromPageId, a fixed placeholder label with empty value and seat is
                    // passed instead of null.
                    JumpRouter.jumpActivity(this, new JumpConfig(jsonObject.optString("targetType"), jsonObject.optString("targetValue"), null, fromPageInfo != null ? fromPageInfo : new FromPageInfo("Url No From Page Info", "", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
