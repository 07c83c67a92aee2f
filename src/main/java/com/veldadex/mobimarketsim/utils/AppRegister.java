/*
 * Receives any broadcast it is registered for and, on each one, creates a WeChat SDK API object
 * and registers the app id from ApiKeys with it.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldadex.mobimarketsim.common.ApiKeys;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 外部程序广播通知微信，将微信id 注册到微信
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(ApiKeys.appId);
    }
}
