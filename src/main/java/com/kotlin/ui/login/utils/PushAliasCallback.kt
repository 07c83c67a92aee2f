package com.kotlin.ui.login.utils

import com.umeng.message.api.UPushAliasCallback

/**
 * Receives the alias result from setAlias in onLoginSuccess and does not act on it.
 */
internal object PushAliasCallback : UPushAliasCallback {
    override fun onMessage(isSuccess: Boolean, message: String?) {
    }
}
