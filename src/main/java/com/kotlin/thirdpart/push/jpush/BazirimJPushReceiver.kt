/*
 * Listens for JPush registration and, after the base class has handled it, passes a non-empty
 * registration ID to BigDataSdk tagged as a JPush token.
 */
package com.kotlin.thirdpart.push.jpush

import android.content.Context

import cn.jpush.android.service.JPushMessageReceiver

import net.obrinex.bigdatasdk.BigDataSdk
import net.obrinex.bigdatasdk.token.TokenType

class BazirimJPushReceiver : JPushMessageReceiver() {
    override fun onRegister(context: Context?, registrationID: String?) {
        super.onRegister(context, registrationID)

        // A null or empty ID is not passed on.
        if (!registrationID.isNullOrEmpty()) {
            BigDataSdk.setPlatform(TokenType.JPUSH, registrationID);
        }
    }
}
