/*
 * Supplies the callback passed when setting the push alias. It takes no action on the result.
 */
package com.kotlin.ui.login.utils

import com.umeng.message.UTrack

internal object PushAliasCallback : UTrack.ICallBack {
    override fun onMessage(isSuccess: Boolean, message: String?) {
    }
}
