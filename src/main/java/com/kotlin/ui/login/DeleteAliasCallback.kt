package com.kotlin.ui.login

import com.umeng.message.api.UPushAliasCallback

/**
 * Shared listener for alias deletion. The result is ignored, so logout never waits on it or reacts
 * to it.
 */
object DeleteAliasCallback : UPushAliasCallback {
    override fun onMessage(isSuccess: Boolean, message: String?) {}
}
